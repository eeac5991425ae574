// Stand-in for Play services' binder proxy base: e is the interface descriptor and b(data, code)
// runs the transaction and returns the reply.
package com.google.android.gms.internal.auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements android.os.IInterface {
    public final IBinder binder;
    public final String e;

    public a_2(IBinder binder, String descriptor) {
        this.binder = binder;
        this.e = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public Parcel b(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
