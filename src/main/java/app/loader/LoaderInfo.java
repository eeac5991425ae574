/*
 * Ties a BackgroundLoader to a lifecycle-aware observable value. Construction installs this object
 * as the loader's only listener, becoming active starts a fresh load, and becoming inactive marks
 * the loader stopped. owner and pendingData let deliverPending re-attach a stored callback, and
 * removing any observer clears both fields.
 */
package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.android.gms.internal.auth.DataCallback;

import common.Helpers;

import loading.BackgroundLoader;

import observable.LiveValue;

public final class LoaderInfo extends LiveValue {
    /** The Loader that we belong to. */
    public final BackgroundLoader loader;
    /** The owner we were called with */
    public LifecycleOwner owner;
    /** The observer registered with the owner. */
    public DataCallback pendingData;

    public LoaderInfo(BackgroundLoader loader) {
        this.loader = loader;
        // Helpers.fail is called when a listener is already set; if that call returns, this object
        // replaces the old listener.
        if (loader.listener != null) {
            Helpers.fail("There is already a listener registered");
        }
        loader.listener = this;
    }

    @Override
    public final void onActive() {
        loader.started = true;
        loader.reset = false;
        loader.abandoned = false;
        // Permits left over from an earlier load are drained before forceLoad starts a new one.
        loader.semaphore.drainPermits();
        loader.forceLoad();

    }

    @Override
    public final void onInactive() {
        loader.started = false;
    }

    @Override
    public final void removeObserver(Observer observer) {
        super.removeObserver(observer);

        this.owner = null;
        this.pendingData = null;
    }

    /**
     * Does nothing unless both fields are set. It calls super.removeObserver so that the override
     * here does not null owner and pendingData before observe re-registers the callback.
     */
    public final void deliverPending() {
        LifecycleOwner owner = this.owner;
        DataCallback data = pendingData;
        if (owner != null && data != null) {
            super.removeObserver(data);
            observe(owner, data);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("LoaderInfo{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" #");
        // The number after # is always 0.
        sb.append(0);
        sb.append(" : ");
        Class<?> cl = loader.getClass();
        sb.append(cl.getSimpleName());
        sb.append("{");
        sb.append(Integer.toHexString(System.identityHashCode(cl)));
        sb.append("}}");
        return sb.toString();
    }
}
