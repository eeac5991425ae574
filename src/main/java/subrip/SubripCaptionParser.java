package subrip;

import subtitle.CaptionParser;

/** The SubRip caption parser. */
public class SubripCaptionParser implements CaptionParser {
}
