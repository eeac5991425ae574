package json;

/** A constructor that fails with its message when used; kind 1 marks an inaccessible constructor. */
public class FailingConstructor implements InstanceConstructor {
    public final String message;
    public final int kind;

    public FailingConstructor(String message, int kind) {
        this.message = message;
        this.kind = kind;
    }

    @Override
    public Object construct() {
        throw new IllegalStateException(message);
    }
}
