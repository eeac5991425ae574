/*
 * Returns the value given on construction on every get, never a new object.
 */
package inject;

/** Always gives the same value. */
public class ConstantProvider implements ValueProvider {
    public final Object value;

    public ConstantProvider(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
