package rpc;

import android.os.IBinder;

/** The messenger of the older IMessengerCompat interface. */
public class MessengerCompat {
    public final IBinder binder;

    public MessengerCompat(IBinder binder) {
        this.binder = binder;
    }
}
