/*
 * Pairs a thrown exception with an error count, both fixed when the object is built.
 */
package load;

public class ErrorInfo {
    public final Throwable exception;
    public final int errorCount;

    public ErrorInfo(Throwable exception, int errorCount) {
        this.exception = exception;
        this.errorCount = errorCount;
    }
}
