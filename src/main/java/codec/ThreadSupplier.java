package codec;

import android.os.HandlerThread;

import inject.ValueProvider;

/** Gives a new codec thread for a track type: slot 0 the callback thread, slot 1 the queueing one. */
public class ThreadSupplier implements ValueProvider {
    public final int trackType;
    public final int slot;

    public ThreadSupplier(int trackType, int slot) {
        this.trackType = trackType;
        this.slot = slot;
    }

    @Override
    public Object get() {
        return new HandlerThread((slot == 0 ? "CodecCallback:" : "CodecQueueing:") + trackType);
    }
}
