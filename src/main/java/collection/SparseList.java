/*
 * put looks up a key by binary search over the used prefix. It either replaces that key's value or
 * shifts the later slots right to insert the new pair in order.
 */
package collection;

import java.util.Arrays;

/** Values under int keys, the keys kept sorted; the first size slots are in use. */
public class SparseList {
    public int[] keys = new int[10];
    public Object[] values = new Object[10];
    public int size;

    public void put(int key, Object value) {
        int index = Arrays.binarySearch(keys, 0, size, key);
        if (index >= 0) {
            values[index] = value;
            return;
        }
        // binarySearch returns minus the insertion point minus one when the key is absent; ~
        // recovers the point, so -3 becomes 2.
        index = ~index;
        if (size == keys.length) {
            // Both arrays double when full, for example from 10 slots to 20.
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, index, keys, index + 1, size - index);
        System.arraycopy(values, index, values, index + 1, size - index);
        keys[index] = key;
        values[index] = value;
        size++;
    }
}
