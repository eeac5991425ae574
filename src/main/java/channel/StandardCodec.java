package channel;

/** The codec of method channels: calls and results pass as the objects themselves. */
public final class StandardCodec {
    public static final StandardCodec INSTANCE = new StandardCodec();

    private StandardCodec() {
    }
}
