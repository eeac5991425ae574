// Stand-in for the androidx.lifecycle ViewModel: onCleared() runs when the model is cleared.
package androidx.lifecycle;

public abstract class ViewModel {
    public void onCleared() {
    }
}
