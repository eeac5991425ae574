package authcall;

import android.os.IBinder;
import android.os.RemoteException;

import bridge.AuthException;

import java.io.IOException;

/** A call made on a service's binder. */
public interface BinderCall {
    Object callAuthService(IBinder binder) throws RemoteException, AuthException, IOException;
}
