package keyboard;

import android.view.KeyEvent;

public interface KeyResponder {
    void handleEvent(KeyEvent event, com.google.android.gms.internal.auth.s_2 callback);
}
