/*
 * Names a view by an int id and a string view type, both final.
 */
package media;

public class ViewRequest {
    public final int viewId;
    public final String viewType;

    public ViewRequest(int viewId, String viewType) {
        this.viewId = viewId;
        this.viewType = viewType;
    }
}
