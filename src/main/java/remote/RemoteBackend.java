package remote;

import backend.TransportBackend;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import transport.TransportEvent;

/** The remote backend, which adds the device's SDK version and model to each event's metadata. */
public final class RemoteBackend implements TransportBackend {
    @Override
    public TransportEvent decorate(TransportEvent event) {
        Map<String, String> metadata = new HashMap<>(event.metadata);
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", Build.MODEL);
        return new TransportEvent(event.name, event.payload, metadata);
    }
}
