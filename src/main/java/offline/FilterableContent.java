package offline;

import java.util.List;

/** A manifest that can be copied down to some of its streams. */
public interface FilterableContent {
    Object copy(List<?> streamKeys);
}
