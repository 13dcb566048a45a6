package delivery;

import app.task.DispatchTask;

import java.io.IOException;

import measurement.FetchCallback;

/** Hands a fetch's outcome to the callback of the task that fetched. */
public final class ResponseRunnable implements Runnable {
    public DispatchTask owner;
    public int code;
    public IOException error;
    public byte[] body;

    public ResponseRunnable(int kind) {
    }

    @Override
    public void run() {
        ((FetchCallback) owner.secondary).onResponse(code, error, body);
    }
}
