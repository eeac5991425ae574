package helpers;

public final class Failures {
    private Failures() {
    }

    /** Throws the given exception as it is, checked or not. */
    public static void rethrow(Throwable throwable) {
        Failures.<RuntimeException>sneaky(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneaky(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
