/*
 * Copies the given list on construction, so later changes to the source never show; it offers only
 * size and get.
 */
package collect;

import java.util.ArrayList;
import java.util.List;

public final class ReadOnlyList {
    private final List<Object> items;

    public ReadOnlyList(List<?> items) {
        this.items = new ArrayList<>(items);
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }
}
