/*
 * Runs a MediaCodec in asynchronous mode. initialize starts the callback thread and registers a
 * callback whose only active part records offered input indices. It then configures the codec,
 * starts the enqueuer and starts the codec. queueInputBuffer delegates to the enqueuer, and
 * release tears everything down exactly once. availableInputs is written on the callback thread
 * under its own lock, so readers must lock it too.
 */
package codec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.ArrayDeque;

/**
 * Runs a codec in asynchronous mode: its callbacks arrive on the callback thread and input
 * buffers are queued through the enqueuer.
 */
public class QueuedCodecAdapter {
    public final MediaCodec codec;
    private final HandlerThread callbackThread;
    private final BufferEnqueuer enqueuer;
    /** Input buffer indices the codec has offered, oldest first. */
    public final ArrayDeque<Integer> availableInputs = new ArrayDeque<>();
    /**
     * Set only after every step of initialize succeeds; release uses it to decide whether the
     * enqueuer needs shutting down.
     */
    public boolean initialized;
    public boolean released;

    public QueuedCodecAdapter(MediaCodec codec, HandlerThread callbackThread, BufferEnqueuer enqueuer) {
        this.codec = codec;
        this.callbackThread = callbackThread;
        this.enqueuer = enqueuer;
    }

    public static void initialize(QueuedCodecAdapter adapter, MediaFormat mediaFormat, Surface surface,
            MediaCrypto crypto, int flags) {
        // The thread must be running before its looper can back the callback handler.
        adapter.callbackThread.start();
        adapter.codec.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                synchronized (adapter.availableInputs) {
                    adapter.availableInputs.add(index);
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            }
        }, new Handler(adapter.callbackThread.getLooper()));
        // setCallback must come before configure for MediaCodec to run asynchronously.
        adapter.codec.configure(mediaFormat, surface, crypto, flags);
        // The enqueuer starts before the codec, so it is ready when the first input buffers are
        // offered.
        adapter.enqueuer.start();
        adapter.codec.start();
        adapter.initialized = true;
    }

    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        enqueuer.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    public void release() {
        // A second call returns at once, so release can be called more than once.
        if (released) {
            return;
        }
        released = true;
        // Only initialize starts the enqueuer, so it is shut down only in that case.
        if (initialized) {
            enqueuer.shutdown();
        }
        codec.release();
        // quitSafely lets messages that are already due run before the looper stops.
        callbackThread.quitSafely();
    }
}
