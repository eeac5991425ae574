package callback;

import com.google.android.gms.internal.auth.DataCallback;

import engine.MessageExecutor;

import java.util.Map;

/**
 * Kind 14 reads "handled" from a key event answer (false when there is none) and hands it on to
 * the ReplyAdapter it wraps; kind 10 gives the answer to its callback.
 */
public class ReplyAdapter implements MessageExecutor.Reply {
    public final int kind;
    public final Object target;

    public ReplyAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void reply(Object answer) {
        if (kind == 14) {
            boolean handled = answer instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) answer).get("handled"));
            ((ReplyAdapter) target).reply(handled);
        } else {
            ((DataCallback) target).onKeyEventHandled((Boolean) answer);
        }
    }
}
