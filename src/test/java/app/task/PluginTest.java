/*
 * Robolectric tests for MainApplication's plugin manager, the ResultCallable helper and the
 * pending registry. The callback queues each success or error as a list, and answer() takes the
 * next one or gives null after 10 seconds, so a missing answer fails the comparison instead of
 * hanging. Robolectric gives each test a fresh application, so task indices start at 0.
 */
package app.task;

import android.os.Handler;
import android.os.HandlerThread;

import async.ResultCallable;
import channel.MethodCall;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pending.PendingEntry;
import plugin.ResultCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * Answers are queued as lists because LinkedBlockingQueue refuses null, and a success result
     * or an error's details may be null.
     */
    private final BlockingQueue<List<Object>> answers = new LinkedBlockingQueue<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void success(Object result) {
            answers.add(Arrays.asList("success", result));
        }

        @Override
        public void error(String code, String message, Object details) {
            answers.add(Arrays.asList(code, message, details));
        }
    };

    private List<Object> answer() throws InterruptedException {
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void methodCallsStartTasksOrReportBadArguments() throws Exception {
        // Each accepted call answers with the index of the new task, 0 and then 1, and keeps the
        // options map; a call without "options" gets an empty one.
        app.pluginManager.onMethodCall(new MethodCall(Map.of("options", Map.of("mode", "fast"))), callback);
        assertEquals(Arrays.asList("success", 0), answer());
        assertEquals(Map.of("mode", "fast"), app.pluginManager.tasks.get(0).options.options);
        app.pluginManager.onMethodCall(new MethodCall(Map.of()), callback);
        assertEquals(Arrays.asList("success", 1), answer());
        assertEquals(Map.of(), app.pluginManager.tasks.get(1).options.options);

        // Null arguments answer with the error code "Exception encountered", the message, and
        // details that start with the IllegalArgumentException class name; arguments that are not
        // a Map fail the same way with their own message.
        app.pluginManager.onMethodCall(new MethodCall(null), callback);
        List<Object> error = answer();
        assertEquals(Arrays.asList("Exception encountered", "Method call arguments are null"), error.subList(0, 2));
        assertTrue(((String) error.get(2)).startsWith("java.lang.IllegalArgumentException"));
        app.pluginManager.onMethodCall(new MethodCall("not a map"), callback);
        assertEquals("Method call arguments must be a Map", answer().get(1));
        // Rejected calls add no task, so only the two accepted ones remain.
        assertEquals(2, app.pluginManager.tasks.size());
    }

    @Test
    public void callableResultsReachTheConsumerOnTheHandlersThread() throws Exception {
        // A separate HandlerThread lets the test check which thread the consumer runs on.
        HandlerThread thread = new HandlerThread("consumer");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        BlockingQueue<List<Object>> results = new LinkedBlockingQueue<>();
        ResultCallable value = () -> "value";
        // The consumer gets the callable's value on the handler's thread; when the callable
        // throws, it gets null on that same thread instead.
        value.callAsync(handler, result -> results.add(Arrays.asList(result, Thread.currentThread())));
        assertEquals(Arrays.asList("value", thread), results.poll(10, TimeUnit.SECONDS));
        ResultCallable failing = () -> {
            throw new IllegalStateException("failed");
        };
        failing.callAsync(handler, result -> results.add(Arrays.asList(result, Thread.currentThread())));
        assertEquals(Arrays.asList(null, thread), results.poll(10, TimeUnit.SECONDS));
        // quit stops the looper so the thread can end with the test.
        thread.quit();
    }

    @Test
    public void registeredEntriesAreAttachedAndAnswered() throws Exception {
        PendingEntry first = new PendingEntry();
        PendingEntry second = new PendingEntry();
        // Each registration answers success with a null result right away and keeps the entry, so
        // both entries are held afterwards.
        app.pendingRegistry.register(first, callback);
        app.pendingRegistry.register(second, callback);
        assertEquals(Arrays.asList("success", null), answer());
        assertEquals(Arrays.asList("success", null), answer());
        assertEquals(2, app.pendingRegistry.entries.size());
        assertTrue(app.pendingRegistry.entries.containsAll(List.of(first, second)));
    }
}
