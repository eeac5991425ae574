package fragment;

/** A fragment, which lives in one stack. */
public class FragmentNode {
    private final FragmentStack stack;

    public FragmentNode(FragmentStack stack) {
        this.stack = stack;
    }

    public FragmentStack parentStack() {
        return stack;
    }
}
