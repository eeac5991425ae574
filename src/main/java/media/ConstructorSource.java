package media;

import java.lang.reflect.Constructor;

/** Looks up a constructor, throwing ClassNotFoundException when its class is missing. */
public interface ConstructorSource {
    Constructor<?> getConstructor() throws Exception;
}
