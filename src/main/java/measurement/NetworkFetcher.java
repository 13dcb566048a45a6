/*
 * Runs fetches on the measurement worker by posting a task built from this fetcher, the package
 * name, the URL and the callback, so fetch returns at once. readBody reads a connection's whole
 * input stream into bytes and closes the stream even when reading fails.
 */
package measurement;

import app.task.DispatchTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches URLs on the measurement worker. */
public final class NetworkFetcher {
    public final MeasurementHost host;

    public NetworkFetcher(MeasurementHost host) {
        this.host = host;
    }

    public Worker worker() {
        return host.worker;
    }

    public static byte[] readBody(HttpURLConnection connection) throws IOException {
        try (InputStream input = connection.getInputStream()) {
            return input.readAllBytes();
        }
    }

    public void fetch(String packageName, URL url, FetchCallback callback) {
        worker().post(new DispatchTask(this, packageName, url, callback));
    }
}
