// Stand-in for the androidx.lifecycle ViewModelStore: models kept under their keys.
package androidx.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    public final HashMap<String, ViewModel> models = new HashMap<>();
}
