/*
 * construct branches once on kind. Kind 18 needs a ParameterizedType whose first type argument is
 * an enum, and throws otherwise. Every other kind reaches sun.misc.Unsafe through reflection and
 * allocates the raw class with it.
 */
package helpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;

import json.InstanceConstructor;
import json.TypeHelper;

/**
 * Kind 18 builds an EnumMap for its parameterized type; kind 17 allocates its class without
 * running a constructor.
 */
public class TypedConstructor implements InstanceConstructor {
    public final int kind;
    public final Type type;

    public TypedConstructor(int kind, Type type) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object construct() {
        if (kind == 18) {
            if (type instanceof ParameterizedType) {
                // For EnumMap<Color, V>, index 0 is Color.
                Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
                Class keyClass = TypeHelper.rawType(keyType);
                // A raw type or a key that is not an enum falls through to the throw below.
                if (keyClass.isEnum()) {
                    return new EnumMap(keyClass);
                }
            }
            throw new IllegalStateException("Invalid EnumMap type: " + type);
        }
        // Any kind other than 18 reaches this point, so rawType may throw first for an unsupported
        // Type.
        Class<?> rawType = TypeHelper.rawType(type);
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
            // allocateInstance runs no constructor and no field initializer, so fields keep their
            // zero, false or null defaults.
            return allocate.invoke(field.get(null), rawType);
        } catch (Exception e) {
            // Any reflective failure, such as Unsafe being absent, becomes an
            // IllegalStateException that names the class.
            throw new IllegalStateException("Unable to create instance of " + rawType, e);
        }
    }
}
