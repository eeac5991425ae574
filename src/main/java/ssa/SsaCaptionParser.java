package ssa;

import java.util.List;

import subtitle.CaptionParser;

/** The SSA caption parser, built with the format's initialization data. */
public class SsaCaptionParser implements CaptionParser {
    public final List<byte[]> initializationData;

    public SsaCaptionParser(List<byte[]> initializationData) {
        this.initializationData = initializationData;
    }
}
