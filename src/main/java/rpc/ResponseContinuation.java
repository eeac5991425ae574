package rpc;

import android.os.Bundle;

import java.io.IOException;

import tasks.PendingTask;
import tasks.TaskContinuation;

/** Turns a response bundle that carries "error" into a failed task; others pass unchanged. */
public final class ResponseContinuation implements TaskContinuation {
    public static final ResponseContinuation INSTANCE = new ResponseContinuation();

    private ResponseContinuation() {
    }

    @Override
    public Object then(PendingTask task) {
        Bundle response = (Bundle) task.result();
        if (response != null && response.containsKey("error")) {
            return PendingTask.forException(new IOException(response.getString("error")));
        }
        return task;
    }
}
