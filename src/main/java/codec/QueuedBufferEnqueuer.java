/*
 * Hands each queueInputBuffer call to a dedicated HandlerThread, which performs the calls on the
 * codec in the order they were posted. start must run before any queueing, because it starts the
 * thread and creates the handler.
 */
package codec;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;

/** Queues input buffers on the codec from its own queueing thread. */
public class QueuedBufferEnqueuer implements BufferEnqueuer {
    private final MediaCodec codec;
    private final HandlerThread thread;
    private Handler handler;

    public QueuedBufferEnqueuer(MediaCodec codec, HandlerThread thread) {
        this.codec = codec;
        this.thread = thread;
    }

    @Override
    public void start() {
        thread.start();
        // getLooper blocks until the newly started thread has its looper ready.
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        // Returns at once; the codec call runs later on the queueing thread, so an exception there
        // never reaches this caller.
        handler.post(() -> codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags));
    }

    @Override
    public void shutdown() {
        // handler is set only by start, so a thread that was never started is left alone.
        if (handler != null) {
            thread.quitSafely();
        }
    }
}
