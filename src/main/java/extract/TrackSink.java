package extract;

/** Receives an extractor's tracks and seek index. */
public interface TrackSink {
    TrackWriter track(int id, int type);

    void seekMap(SeekIndex seekIndex);

    void endTracks();
}
