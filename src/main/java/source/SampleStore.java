package source;

import extract.TrackWriter;

/** Keeps the samples of one track. */
public class SampleStore implements TrackWriter {
}
