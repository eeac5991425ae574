package typeinfo;

import java.lang.reflect.Type;

import json.TypeHelper;

/** A generic type and its raw class. */
public class TypeRef {
    public final Type type;
    public final Class<?> rawType;

    public TypeRef(Type type) {
        this.type = TypeHelper.canonicalize(type);
        this.rawType = TypeHelper.rawType(this.type);
    }
}
