/*
 * An IOException that keeps the code, which also appears in the message; 404 gives "Response code:
 * 404".
 */
package datasource;

import java.io.IOException;

public class ResponseCodeException extends IOException {
    public final int responseCode;

    public ResponseCodeException(int responseCode) {
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
    }
}
