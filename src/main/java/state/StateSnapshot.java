/*
 * Keeps two maps side by side as final fields, assigned once in the constructor.
 */
package state;

import java.util.Map;

public class StateSnapshot {
    public final Map<?, ?> firstMap;
    public final Map<?, ?> secondMap;

    public StateSnapshot(Map<?, ?> firstMap, Map<?, ?> secondMap) {
        this.firstMap = firstMap;
        this.secondMap = secondMap;
    }
}
