/*
 * Converts measurement parameters and events between bundle, map and parcel forms.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.d_2;
import com.google.android.gms.internal.measurement.i1_2;

import java.util.HashMap;
import java.util.Map;

/** Converts measurement parameters and events between their forms. */
public final class MeasurementUtils {
    /**
     * Only String, Long and Double values are added, each through its own setter; any other type,
     * null included, leaves param unchanged.
     */
    public void addParam(i1_2 param, Object value) {
        if (value instanceof String) {
            param.g((String) value);
        } else if (value instanceof Long) {
            param.h((Long) value);
        } else if (value instanceof Double) {
            param.i((Double) value);
        }
    }

    /**
     * With nested true, values that are themselves bundles become maps, recursively; with false
     * they stay Bundle objects.
     */
    public static HashMap<String, Object> toMap(Bundle bundle, boolean nested) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, nested && value instanceof Bundle ? toMap((Bundle) value, true) : value);
        }
        return map;
    }

    /**
     * Translates a from public to internal names, the reverse of formatName, so "campaign_details"
     * becomes "_cmp", and keeps it as is when unmapped. Each entry of c goes into the bundle
     * through putParam, b is passed as the timestamp and the origin is always "app".
     */
    public static EventParcel toEventParcel(d_2 event) {
        String name = EventNames.translate(event.a, EventNames.targetNames, EventNames.sourceNames);
        Bundle bundle = new Bundle();
        BundleUtils utils = new BundleUtils();
        for (Map.Entry<String, Object> param : event.c.entrySet()) {
            utils.putParam(bundle, param.getKey(), param.getValue());
        }
        return new EventParcel(name == null ? event.a : name, new EventParams(bundle), "app", event.b);
    }
}
