// Stand-in for the androidx.lifecycle ViewModel store: models kept under their keys.
package androidx.lifecycle;

import java.util.HashMap;

public class t0_2 {
    public final HashMap<String, q0_2> models = new HashMap<>();
}
