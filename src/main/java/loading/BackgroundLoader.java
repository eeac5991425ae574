/*
 * Runs loadInBackground on a shared pool and posts each result back to the main looper. There,
 * finish sets the result on listener only if it came from the current task and the loader is not
 * abandoned. forceLoad cancels any running load first, which moves it to cancellingTask so that
 * its late result is dropped.
 */
package loading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

import observable.LiveValue;

/**
 * A loader whose loadInBackground runs off the main thread; the result comes back on the main
 * thread as its listener's value. The semaphore gets a permit when each load ends.
 */
public abstract class BackgroundLoader {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public LiveValue listener;
    public boolean started;
    public boolean reset = true;
    public boolean abandoned;
    public boolean contentChanged;
    public final Semaphore semaphore = new Semaphore(0);
    public Future<?> task;
    public Future<?> cancellingTask;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract Object loadInBackground();

    public void forceLoad() {
        cancelLoad();
        // The one-element array lets the task's body refer to its own FutureTask, so finish can
        // compare it with task and cancellingTask.
        FutureTask<?>[] self = new FutureTask<?>[1];
        self[0] = new FutureTask<Void>(() -> {
            Object result = loadInBackground();
            handler.post(() -> finish(self[0], result));
        }, null);
        task = self[0];
        EXECUTOR.execute(self[0]);
    }

    public boolean cancelLoad() {
        if (task == null) {
            return false;
        }
        // cancel(false) does not interrupt a load that is already running. That load still ends
        // and reaches finish, where it matches cancellingTask and its result is discarded.
        task.cancel(false);
        cancellingTask = task;
        task = null;
        return true;
    }

    private void finish(Future<?> finished, Object result) {
        if (finished == cancellingTask) {
            cancellingTask = null;
        } else if (finished == task) {
            task = null;
            if (!abandoned && listener != null) {
                listener.setValue(result);
            }
        }
        semaphore.release();
    }
}
