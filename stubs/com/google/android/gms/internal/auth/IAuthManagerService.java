// Stand-in for Play services' IAuthManagerService interface.
package com.google.android.gms.internal.auth;

import android.os.IInterface;

public interface IAuthManagerService extends IInterface {
}
