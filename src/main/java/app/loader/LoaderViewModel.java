package app.loader;

import androidx.lifecycle.ViewModel;

import collection.SparseList;

import com.google.android.gms.internal.auth.DataCallback;

import common.Helpers;

import loading.BackgroundLoader;

/**
 * Holds the LoaderInfo entries and tears down each loader when it is cleared.
 */
public class LoaderViewModel extends ViewModel {

    /**
     * A kind-0 handler, whose factory method creates a LoaderViewModel.
     */
    public static final DeferredComponentHandler FACTORY = new DeferredComponentHandler(0);
    public final SparseList infos = new SparseList();
    public boolean started = false;

    @Override
    public final void onCleared() {

        for (int i = 0, size = infos.size; i < size; i++) {
            LoaderInfo info = (LoaderInfo) infos.values[i];
            BackgroundLoader loader = info.loader;

            // The load is cancelled and the loader marked abandoned before the observer is
            // detached, so no result arrives after teardown.
            loader.cancelLoad();
            loader.abandoned = true;
            DataCallback data = info.pendingData;
            if (data != null) {
                info.removeObserver(data);
            }

            // A missing or mismatched listener stops the whole teardown. The remaining loaders are
            // left as they are and the infos are not cleared.
            if (loader.listener == null) {
                Helpers.fail("No listener register");
                return;
            }
            if (loader.listener != info) {
                Helpers.report("Attempting to unregister the wrong listener");
                return;
            }

            loader.listener = null;
            // After the listener is released, the loader goes back to its initial reset, unstarted
            // state.
            loader.reset = true;
            loader.started = false;
            loader.abandoned = false;
            loader.contentChanged = false;
        }

        // Clear the stored infos.
        int count = infos.size;
        // The slots are nulled so the infos can be garbage-collected, and size is reset to empty
        // the list.
        Object[] values = infos.values;
        for (int i = 0; i < count; i++) {
            values[i] = null;
        }
        infos.size = 0;
    }
}
