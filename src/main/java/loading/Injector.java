package loading;

/** The process-wide injector. */
public final class Injector {
    private static final Injector INSTANCE = new Injector();

    private Injector() {
    }

    public static Injector instance() {
        return INSTANCE;
    }
}
