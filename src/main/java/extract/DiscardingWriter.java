package extract;

/** A track writer that drops every sample. */
public class DiscardingWriter implements TrackWriter {
}
