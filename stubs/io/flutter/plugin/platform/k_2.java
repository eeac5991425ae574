// Stand-in for the Flutter engine's second platform views controller: it keeps each call it is
// told about, its JNI (p), accessibility bridge holder (r), registry (m) and the object (z)
// whose n holds the owning controller.
package io.flutter.plugin.platform;

import common.ValueHolder;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.h_2;

import java.util.ArrayList;
import java.util.List;

public class k_2 {
    public final List<String> calls = new ArrayList<>();
    public FlutterJNI p;
    public final BridgeHolder r = new BridgeHolder();
    public final Owner z = new Owner();
    public ValueHolder m;

    public static class BridgeHolder {
        public h_2 a;
    }

    public static class Owner {
        public Object n;
    }

    public void l(int viewId) {
        calls.add("l " + viewId);
    }

    public void p() {
        calls.add("p");
    }
}
