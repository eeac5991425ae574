/*
 * Carries only the id of the view that a resize refers to.
 */
package platformviews;

public class ViewResize {
    public final int viewId;

    public ViewResize(int viewId) {
        this.viewId = viewId;
    }
}
