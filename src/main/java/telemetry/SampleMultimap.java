/*
 * put appends each sample to its key's ArrayList, so duplicates and insertion order are kept;
 * keys() wraps the live key set, so it shows later puts.
 */
package telemetry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Latency samples grouped by event type. */
public final class SampleMultimap {
    public final Map<Object, Collection<Long>> map = new HashMap<>();

    public KeyView keys() {
        return new KeyView(map.keySet());
    }

    public void put(Object key, long sample) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(sample);
    }
}
