package util;

import android.os.Build;

public final class SdkInfo {
    /** The SDK level that code paths are chosen by. */
    public static int sdkInt = Build.VERSION.SDK_INT;

    private SdkInfo() {
    }
}
