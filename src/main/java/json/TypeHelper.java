/*
 * Static reflection helpers. canonicalize replaces wildcards with their upper bound, and rawType
 * reduces a reflected Type to the Class it erases to. applyFilters takes a read-only snapshot of a
 * filter list.
 */
package json;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TypeHelper {
    private TypeHelper() {
    }

    /** The reflection access filters in effect, in order. */
    public static List<Object> applyFilters(List<?> filters) {
        // The copy means later changes to the argument never show, and the returned list rejects
        // changes.
        return Collections.unmodifiableList(new ArrayList<Object>(filters));
    }

    /** A wildcard stands for its upper bound; other types stay as they are. */
    public static Type canonicalize(Type type) {
        if (type instanceof WildcardType) {
            // Only the first upper bound is used: ? extends Number gives Number, while ? and ?
            // super T give Object.
            return canonicalize(((WildcardType) type).getUpperBounds()[0]);
        }
        return type;
    }

    public static Class<?> rawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            // An empty array of the component's raw class yields the array class, so
            // List<String>[] gives List[].
            return Array.newInstance(rawType(component), 0).getClass();
        } else if (type instanceof WildcardType) {
            return rawType(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            // A type variable always becomes Object here, even when it declares a bound.
            return Object.class;
        }
        // Any other Type implementation is rejected.
        throw new IllegalArgumentException("Unsupported type: " + type);
    }
}
