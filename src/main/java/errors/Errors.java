/*
 * Static helpers that always throw: failArgument an unchecked IllegalArgumentException, failIo a
 * checked IOException.
 */
package errors;

import java.io.IOException;

public final class Errors {
    private Errors() {
    }

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failIo(String message) throws IOException {
        throw new IOException(message);
    }
}
