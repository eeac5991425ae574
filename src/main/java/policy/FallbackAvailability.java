/*
 * Answers whether a fallback of the given int type can be used.
 */
package policy;

public interface FallbackAvailability {
    boolean isAvailable(int type);
}
