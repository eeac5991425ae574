/*
 * Receives view commands keyed by an int view id or a ViewRequest; getViewId is the one method
 * that returns a value, a long id for a request.
 */
package platformviews;

import media.ConstructorSource;
import media.ViewRequest;

/** The commands the engine sends about platform views. */
public interface ViewCommandHandler {
    /**
     * Attaching takes the resize details and a ConstructorSource that supplies the view's
     * constructor.
     */
    void onPlatformViewAttached(ViewResize request, ConstructorSource callback);

    void onPlatformViewDisposed(int viewId);

    long getViewId(ViewRequest request);

    void onPlatformViewTouch(ViewTouch touch);

    void createPlatformView(ViewRequest request);

    void disposePlatformView(ViewRequest request);

    void setAccessibilityEnabled(boolean enabled);

    void setDoubleParameter(int viewId, double first, double second);

    void setIntParameter(int viewId, int value);

    void setPlatformViewFocus(int viewId);
}
