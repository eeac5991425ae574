package support;

import androidx.lifecycle.q0_2;
import androidx.lifecycle.s0_2;
import androidx.lifecycle.t0_2;

/** Gives the model kept in a store under a key, creating it once through the factory. */
public class ScopedProvider {
    public final t0_2 store;
    public final s0_2 factory;

    public ScopedProvider(t0_2 store, s0_2 factory) {
        this.store = store;
        this.factory = factory;
    }

    public q0_2 obtain(Class<?> modelClass, String key) {
        q0_2 model = store.models.get(key);
        if (modelClass.isInstance(model)) {
            return model;
        }
        model = factory.a(modelClass);
        store.models.put(key, model);
        return model;
    }
}
