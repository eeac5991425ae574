// Stand-in for Play services' IAuthManagerService proxy over a binder.
package com.google.android.gms.internal.auth;

import android.os.IBinder;

public class t_2 extends a_2 implements p0_2 {
    public t_2(IBinder binder, String descriptor, int unused) {
        super(binder, descriptor);
    }
}
