// Stand-in for Play services' IAuthManagerService proxy over a binder.
package com.google.android.gms.internal.auth;

import android.os.IBinder;

public class AuthManagerServiceProxy extends BaseProxy implements IAuthManagerService {
    public AuthManagerServiceProxy(IBinder binder, String descriptor, int unused) {
        super(binder, descriptor);
    }
}
