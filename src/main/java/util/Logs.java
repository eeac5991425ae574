/*
 * Sends an error-level message to the Android log under the given tag.
 */
package util;

import android.util.Log;

public final class Logs {
    private Logs() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
