// Stand-in for the androidx.lifecycle Observer: onChanged(value) receives each new value.
package androidx.lifecycle;

public interface Observer {
    void onChanged(Object value);
}
