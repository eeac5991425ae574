/*
 * An IOException whose only state is its message.
 */
package datasource;

import java.io.IOException;

public class CleartextException extends IOException {
    public CleartextException(String message) {
        super(message);
    }
}
