// Stand-in for androidx.lifecycle LiveData's constants: k_3 marks "no data yet".
package androidx.lifecycle;

public final class z_2 {
    public static final Object k_3 = new Object();

    private z_2() {
    }
}
