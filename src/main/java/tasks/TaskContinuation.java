/*
 * Takes a finished PendingTask and returns a plain value or a further task; it may throw any
 * Exception.
 */
package tasks;

public interface TaskContinuation {
    Object then(PendingTask task) throws Exception;
}
