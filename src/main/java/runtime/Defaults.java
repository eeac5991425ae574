package runtime;

/** The transport runtime's default settings. */
public final class Defaults {
    public static final Defaults instance = new Defaults();

    private Defaults() {
    }
}
