package tx3g;

import java.util.List;

import subtitle.CaptionParser;

/** The tx3g caption parser, built with the format's initialization data. */
public class Tx3gCaptionParser implements CaptionParser {
    public final List<byte[]> initializationData;

    public Tx3gCaptionParser(List<byte[]> initializationData) {
        this.initializationData = initializationData;
    }
}
