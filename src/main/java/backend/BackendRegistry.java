/*
 * Looks up a transport backend by name in the map given at construction; an unknown name yields
 * null, as Map.get does.
 */
package backend;

import java.util.Map;

/** Finds a transport backend by name. */
public final class BackendRegistry {
    private final Map<String, TransportBackend> backends;

    public BackendRegistry(Map<String, TransportBackend> backends) {
        this.backends = backends;
    }

    public TransportBackend get(String name) {
        return backends.get(name);
    }
}
