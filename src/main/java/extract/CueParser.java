package extract;

import subtitle.CaptionParser;

/** Kind 23 is the WebVTT caption parser. */
public class CueParser implements CaptionParser {
    public final int kind;

    public CueParser(int kind) {
        this.kind = kind;
    }
}
