/*
 * Logs warnings about auth service calls to the Android log through one shared instance tagged
 * AuthCalls.
 */
package authcall;

import android.util.Log;

/** The log of auth service calls. */
public final class AuthCalls {
    public static final AuthCalls logger = new AuthCalls("AuthCalls");

    private final String tag;

    private AuthCalls(String tag) {
        this.tag = tag;
    }

    public void warn(String message) {
        Log.w(tag, message);
    }
}
