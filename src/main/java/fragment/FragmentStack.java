package fragment;

import app.dispatch.MultiRoleAdapter;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

/** The fragments of one host; a child stack has the node it lives in as parentNode. */
public class FragmentStack {
    public static class Host {
        public final SignInHubActivity context;

        public Host(SignInHubActivity context) {
            this.context = context;
        }
    }

    public final Host host;
    public final FragmentNode parentNode;
    public final MultiRoleAdapter lifecycleDispatcher = new MultiRoleAdapter(this);

    public FragmentStack(Host host, FragmentNode parentNode) {
        this.host = host;
        this.parentNode = parentNode;
    }
}
