package telemetry;

import java.util.Iterator;
import java.util.Set;

/** The distinct keys of a sample multimap. */
public final class KeyView implements Iterable<Object> {
    private final Set<Object> keys;

    public KeyView(Set<Object> keys) {
        this.keys = keys;
    }

    @Override
    public Iterator<Object> iterator() {
        return keys.iterator();
    }
}
