/*
 * Told when UI is shown, when it is hidden, and when the first frame renders.
 */
package display;

public interface FrameListener {
    void onUiDisplayed();

    void onUiNoLongerDisplayed();

    void onFirstFrameRendered();
}
