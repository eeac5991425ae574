package hls;

/** A media HLS playlist. */
public class MediaList {
}
