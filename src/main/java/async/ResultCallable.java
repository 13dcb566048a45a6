package async;

import app.task.DispatchTask;

import android.os.Handler;

import executors.SharedExecutor;
import func.ResultConsumer;

/** Work whose result is handed to a consumer on a handler's thread. */
public interface ResultCallable {
    Object call() throws Exception;

    default void callAsync(Handler handler, ResultConsumer consumer) {
        SharedExecutor.INSTANCE.execute(new DispatchTask(this, consumer, handler, 2));
    }
}
