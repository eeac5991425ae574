/*
 * An IOException made from a message alone, with no cause attached.
 */
package policy;

import java.io.IOException;

public class UnexpectedLoadException extends IOException {
    public UnexpectedLoadException(String message) {
        super(message);
    }
}
