package subtitle;

/** A parser for one caption format. */
public interface CaptionParser {
}
