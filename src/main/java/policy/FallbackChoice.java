/*
 * Pairs a fallback type with its duration in milliseconds, both final.
 */
package policy;

public class FallbackChoice {
    public final long durationMs;
    public final int type;

    public FallbackChoice(long durationMs, int type) {
        this.durationMs = durationMs;
        this.type = type;
    }
}
