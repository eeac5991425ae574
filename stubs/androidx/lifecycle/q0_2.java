// Stand-in for the androidx.lifecycle ViewModel: b() runs when the model is cleared.
package androidx.lifecycle;

public abstract class q0_2 {
    public void b() {
    }
}
