package runtime;

public final class Guards {
    private Guards() {
    }

    /** Marks a path that no supported setup reaches. */
    public static void unreachable() {
        throw new IllegalStateException("Unreachable code was reached");
    }
}
