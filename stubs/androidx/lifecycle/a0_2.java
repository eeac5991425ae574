// Stand-in for the androidx.lifecycle Observer: a(value) receives each new value.
package androidx.lifecycle;

public interface a0_2 {
    void a(Object value);
}
