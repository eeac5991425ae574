/*
 * Takes one key event and reports the outcome through the given DataCallback.
 */
package keyboard;

import android.view.KeyEvent;

import com.google.android.gms.internal.auth.DataCallback;

public interface KeyResponder {
    void handleEvent(KeyEvent event, DataCallback callback);
}
