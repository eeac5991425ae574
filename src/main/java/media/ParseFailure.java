/*
 * An IOException built from a message alone, for input that cannot be parsed.
 */
package media;

import java.io.IOException;

public class ParseFailure extends IOException {
    public ParseFailure(String message) {
        super(message);
    }
}
