// Stand-in for the androidx.lifecycle ViewModel factory: a(Class) creates the model.
package androidx.lifecycle;

public interface s0_2 {
    q0_2 a(Class modelClass);
}
