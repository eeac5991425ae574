/*
 * For a TrackFormat, reports whether it is supported, builds a CaptionParser for it, and gives an
 * int cue-replacement behavior.
 */
package subtitle;

import media.TrackFormat;

public interface CaptionParserFactory {
    boolean supportsFormat(TrackFormat format);

    CaptionParser create(TrackFormat format);

    int getCueReplacementBehavior(TrackFormat format);
}
