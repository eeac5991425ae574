package mp4vtt;

import bytes.ByteScanner;

import subtitle.CaptionParser;

/** The MP4-embedded WebVTT caption parser; scanner reads its sample bytes. */
public class Mp4CaptionParser implements CaptionParser {
    public ByteScanner scanner;
}
