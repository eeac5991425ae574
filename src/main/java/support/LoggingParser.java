package support;

import android.util.Log;

import subtitle.CaptionParser;

/** Kind 15 is the PGS caption parser; any kind logs debug lines. */
public class LoggingParser implements CaptionParser {
    public final int kind;

    public LoggingParser(int kind) {
        this.kind = kind;
    }

    public void debug(String format, Object[] args) {
        Log.d("LoggingParser", String.format(format, args));
    }
}
