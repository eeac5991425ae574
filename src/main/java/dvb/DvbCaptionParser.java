package dvb;

import java.util.List;

import subtitle.CaptionParser;

/** The DVB caption parser, built with the format's initialization data. */
public class DvbCaptionParser implements CaptionParser {
    public final List<byte[]> initializationData;

    public DvbCaptionParser(List<byte[]> initializationData) {
        this.initializationData = initializationData;
    }
}
