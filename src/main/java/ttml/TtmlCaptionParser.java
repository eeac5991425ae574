package ttml;

import subtitle.CaptionParser;

/** The TTML caption parser. */
public class TtmlCaptionParser implements CaptionParser {
}
