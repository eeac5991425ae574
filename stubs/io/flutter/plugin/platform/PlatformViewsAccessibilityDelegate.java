// Stand-in for the Flutter engine's platform views accessibility delegate interface.
package io.flutter.plugin.platform;

import android.view.View;

import io.flutter.view.AccessibilityBridge;

public interface PlatformViewsAccessibilityDelegate {
    boolean isSurfaceControlEnabled();

    void attachAccessibilityBridge(AccessibilityBridge bridge);

    boolean usesVirtualDisplay(int viewId);

    View getPlatformViewById(int viewId);

    void detachAccessibilityBridge();
}
