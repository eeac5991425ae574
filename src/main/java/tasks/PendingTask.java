/*
 * Completion goes through finish, which sets complete, result and exception once under the task's
 * lock and then runs the waiting listeners outside the lock, on the completing thread.
 * whenComplete either queues a listener or, if the task is already done, runs it at once.
 * onSuccessTask builds chains from these pieces: each link moves to an executor, runs the
 * continuation only on success, and completes its own new task from the continuation's output.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** The result of some work, which completes once with a result or an exception. */
public class PendingTask {
    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<Runnable> listeners = new ArrayList<>();

    public static PendingTask forResult(Object result) {
        PendingTask task = new PendingTask();
        task.setResult(result);
        return task;
    }

    public static PendingTask forException(Exception exception) {
        PendingTask task = new PendingTask();
        task.setException(exception);
        return task;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Throws while the task is incomplete or failed, with the stored exception as the cause; that
     * cause is null when the task is merely incomplete. A successful task whose result is null
     * returns null.
     */
    public synchronized Object result() {
        if (!isSuccessful()) {
            throw new IllegalStateException("Task has no result", exception);
        }
        return result;
    }

    public synchronized Exception exception() {
        return exception;
    }

    public void setResult(Object result) {
        finish(result, null);
    }

    public void setException(Exception exception) {
        finish(null, exception);
    }

    /**
     * A second completion throws IllegalStateException. Listeners are copied and cleared under the
     * lock, so each queued listener runs exactly once, outside the lock.
     */
    private void finish(Object result, Exception exception) {
        List<Runnable> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : waiting) {
            listener.run();
        }
    }

    /**
     * Once this task succeeds, runs the continuation on the executor; the returned task completes
     * as the task the continuation gives back (or with its plain value). A failure passes on.
     */
    public PendingTask onSuccessTask(Executor executor, TaskContinuation continuation) {
        PendingTask next = new PendingTask();
        Runnable listener = () -> executor.execute(() -> {
            if (!isSuccessful()) {
                next.setException(exception());
                return;
            }
            Object out;
            try {
                out = continuation.then(this);
            } catch (Exception e) {
                next.setException(e);
                return;
            }
            if (out instanceof PendingTask) {
                PendingTask inner = (PendingTask) out;
                // The inner task's fields are read directly because result() would throw on
                // failure, so next copies the inner outcome whether it succeeded or failed.
                inner.whenComplete(() -> next.finish(inner.result, inner.exception));
            } else {
                next.setResult(out);
            }
        });
        whenComplete(listener);
        return next;
    }

    /**
     * The check and the add share the lock that finish uses, so a listener added while completion
     * is under way either lands in the copied list or sees complete and runs here.
     */
    private void whenComplete(Runnable listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }
}
