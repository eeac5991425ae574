package fragment;

import app.dispatch.MultiRoleAdapter;

/** The fragments of one host; a child stack has the node it lives in as parentNode. */
public class FragmentStack {
    public final FragmentNode parentNode;
    public final MultiRoleAdapter lifecycleDispatcher = new MultiRoleAdapter(this);

    public FragmentStack(FragmentNode parentNode) {
        this.parentNode = parentNode;
    }
}
