/*
 * Reads media input, builds a seek index, and starts seeks to a given time.
 */
package extract;

public interface StreamSeeker {
    SeekIndex createSeekMap();

    long read(MediaInput input);

    void startSeek(long time);
}
