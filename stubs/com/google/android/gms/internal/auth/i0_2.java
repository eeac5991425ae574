// Stand-in for a Play services auth constants holder; d is read before each service call.
package com.google.android.gms.internal.auth;

public final class i0_2 {
    public static final boolean d = true;

    private i0_2() {
    }
}
