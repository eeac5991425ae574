/*
 * Supplies an object each time get is called.
 */
package provision;

public interface InstanceSource {
    Object get();
}
