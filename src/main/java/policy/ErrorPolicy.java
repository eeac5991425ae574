/*
 * Maps one int priority to another int priority.
 */
package policy;

public interface ErrorPolicy {
    int mapPriority(int priority);
}
