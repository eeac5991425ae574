package common;

import android.os.Bundle;
import android.util.Log;

/** Kind 10 hands each value on as a Bundle. fail throws; report logs and returns. */
public final class Helpers {
    public final int kind;

    public Helpers(int kind) {
        this.kind = kind;
    }

    public Object apply(Object value) {
        return (Bundle) value;
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void report(String message) {
        Log.w("Helpers", message);
    }
}
