/*
 * An IOException wrapping its cause together with an integer reason.
 */
package datasource;

import java.io.IOException;

public class SourceException extends IOException {
    public final int reason;

    public SourceException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }
}
