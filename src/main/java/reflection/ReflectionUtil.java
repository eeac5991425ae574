package reflection;

import java.lang.reflect.Constructor;

public final class ReflectionUtil {
    /** Reads record components where the platform has them; null where it has none. */
    public static final Object recordHelper = null;

    private ReflectionUtil() {
    }

    /** The constructor as Declaring(Param, ...). */
    public static String describe(Constructor<?> constructor) {
        StringBuilder builder = new StringBuilder(constructor.getDeclaringClass().getName()).append('(');
        Class<?>[] parameters = constructor.getParameterTypes();
        for (int i = 0; i < parameters.length; i++) {
            builder.append(i == 0 ? "" : ", ").append(parameters[i].getSimpleName());
        }
        return builder.append(')').toString();
    }
}
