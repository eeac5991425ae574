package bytes;

/** Reads through a byte array. */
public class ByteScanner {
}
