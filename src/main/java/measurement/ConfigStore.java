package measurement;

import com.google.android.gms.internal.measurement.S0_2;
import com.google.android.gms.internal.measurement.v_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The event-editing configs and their loaded engines, by package name. */
public final class ConfigStore {
    public final Map<String, S0_2> configs = new ConcurrentHashMap<>();
    public final Map<String, v_2> engineCache = new ConcurrentHashMap<>();
}
