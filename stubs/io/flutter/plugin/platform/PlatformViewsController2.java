// Stand-in for the Flutter engine's second platform views controller: it keeps each call it is
// told about, its JNI, accessibility bridge holder, registry and the owner object whose
// controller field holds the owning controller.
package io.flutter.plugin.platform;

import android.view.View;

import common.ValueHolder;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.AccessibilityBridge;

import java.util.ArrayList;
import java.util.List;

public class PlatformViewsController2 {
    public final List<String> calls = new ArrayList<>();
    public FlutterJNI flutterJNI;
    public final BridgeHolder bridgeHolder = new BridgeHolder();
    public final Owner owner = new Owner();
    public ValueHolder registry;

    public static class BridgeHolder {
        public AccessibilityBridge bridge;
    }

    public static class Owner {
        public Object controller;
    }

    public View getPlatformViewById(int viewId) {
        calls.add("getPlatformViewById " + viewId);
        return null;
    }

    public void detachAccessibilityBridge() {
        calls.add("detachAccessibilityBridge");
    }
}
