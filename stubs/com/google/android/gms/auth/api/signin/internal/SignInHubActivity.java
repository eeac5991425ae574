// Stand-in for Play services' sign-in hub activity, which hosts the fragment stack.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;

public class SignInHubActivity extends Activity {
}
