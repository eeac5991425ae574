/*
 * A mutable box for one object, read and written through its public field.
 */
package refs;

public class ObjectHolder {
    public Object value;
}
