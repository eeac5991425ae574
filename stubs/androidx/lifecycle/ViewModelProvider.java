// Stand-in for the androidx.lifecycle ViewModelProvider's Factory: create(Class) creates the
// model.
package androidx.lifecycle;

public final class ViewModelProvider {
    private ViewModelProvider() {
    }

    public interface Factory {
        ViewModel create(Class modelClass);
    }
}
