// Stand-in for the Flutter engine's platform views controller: it keeps each call it is told
// about, its command handler, accessibility bridge holder and accessibility flag.
package io.flutter.plugin.platform;

import android.view.View;

import io.flutter.view.AccessibilityBridge;

import java.util.ArrayList;
import java.util.List;

import media.ConstructorSource;
import media.ViewRequest;
import platformviews.ViewCommandHandler;
import platformviews.ViewResize;
import platformviews.ViewTouch;

public class PlatformViewsController {
    public final List<String> calls = new ArrayList<>();
    public final Commands commandHandler = new Commands();
    public final BridgeHolder bridgeHolder = new BridgeHolder();
    public boolean accessibilityEnabled;

    public static class BridgeHolder {
        public AccessibilityBridge bridge;
    }

    /** Keeps each forwarded command; controller holds the controller it belongs to. */
    public static class Commands implements ViewCommandHandler {
        public final List<String> calls = new ArrayList<>();
        public Object controller;

        @Override
        public void onPlatformViewAttached(ViewResize request, ConstructorSource callback) {
            calls.add("attached " + request.viewId);
        }

        @Override
        public void onPlatformViewDisposed(int viewId) {
            calls.add("disposed " + viewId);
        }

        @Override
        public long getViewId(ViewRequest request) {
            calls.add("getViewId " + request.viewId);
            return request.viewId;
        }

        @Override
        public void onPlatformViewTouch(ViewTouch touch) {
            calls.add("touch " + touch.viewId);
        }

        @Override
        public void createPlatformView(ViewRequest request) {
            calls.add("create " + request.viewType);
        }

        @Override
        public void disposePlatformView(ViewRequest request) {
            calls.add("dispose " + request.viewId);
        }

        @Override
        public void setAccessibilityEnabled(boolean enabled) {
            calls.add("accessibility " + enabled);
        }

        @Override
        public void setDoubleParameter(int viewId, double first, double second) {
            calls.add("double " + viewId + " " + first + " " + second);
        }

        @Override
        public void setIntParameter(int viewId, int value) {
            calls.add("int " + viewId + " " + value);
        }

        @Override
        public void setPlatformViewFocus(int viewId) {
            calls.add("focus " + viewId);
        }
    }

    public boolean usesVirtualDisplay(int viewId) {
        calls.add("usesVirtualDisplay " + viewId);
        // This stub treats any non-negative id as using a virtual display, while Flutter's
        // controller answers true only for ids that have a virtual display controller.
        return viewId >= 0;
    }

    public View getPlatformViewById(int viewId) {
        calls.add("getPlatformViewById " + viewId);
        // This stub returns null for every id, while Flutter's controller returns the view it
        // holds for that id.
        return null;
    }

    public void detachAccessibilityBridge() {
        calls.add("detachAccessibilityBridge");
    }
}
