package support;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

/** Gives the model kept in a store under a key, creating it once through the factory. */
public class ScopedProvider {
    public final ViewModelStore store;
    public final ViewModelProvider.Factory factory;

    public ScopedProvider(ViewModelStore store, ViewModelProvider.Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public ViewModel obtain(Class<?> modelClass, String key) {
        ViewModel model = store.models.get(key);
        if (modelClass.isInstance(model)) {
            return model;
        }
        model = factory.create(modelClass);
        store.models.put(key, model);
        return model;
    }
}
