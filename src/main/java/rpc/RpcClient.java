/*
 * Each call to send builds a new main-looper Handler and Messenger and sets them as the message's
 * replyTo, so each reply completes only the task of its own request. The handler returns true to
 * mark the reply as handled.
 */
package rpc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import tasks.PendingTask;

/** Sends request bundles to a messenger; the reply message's data completes the task. */
public class RpcClient {
    private final Messenger target;

    public RpcClient(Messenger target) {
        this.target = target;
    }

    public PendingTask send(Bundle request) {
        PendingTask task = new PendingTask();
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), reply -> {
            task.setResult(reply.getData());
            return true;
        }));
        Message message = Message.obtain();
        message.setData(request);
        message.replyTo = replyTo;
        try {
            target.send(message);
        } catch (RemoteException e) {
            task.setException(e);
        }
        return task;
    }
}
