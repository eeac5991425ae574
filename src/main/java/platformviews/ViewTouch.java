/*
 * Carries only the id of the view that a touch refers to.
 */
package platformviews;

public class ViewTouch {
    public final int viewId;

    public ViewTouch(int viewId) {
        this.viewId = viewId;
    }
}
