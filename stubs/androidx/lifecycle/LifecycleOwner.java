// Stand-in for the androidx.lifecycle LifecycleOwner; its observers count as active.
package androidx.lifecycle;

public interface LifecycleOwner {
}
