/*
 * Normalizes parameter values to three kinds, strings cut to at most 100 characters, integral
 * numbers widened to long and floating numbers widened to double, and writes values into a Bundle
 * by their type.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.W_2;

/** Sanitizes parameter values and puts them into bundles. */
public final class BundleUtils {
    /**
     * Any other type, null, Boolean and Character included, yields null; a 150-character string
     * comes back as its first 100 characters and Integer 7 as 7L.
     */
    public Object sanitizeValue(Object value, String name) {
        if (value instanceof String) {
            String string = (String) value;
            return string.length() > 100 ? string.substring(0, 100) : string;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        return null;
    }

    public void putParam(Bundle bundle, String name, Object value) {
        if (value instanceof Long) {
            bundle.putLong(name, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(name, (Double) value);
        } else {
            // Everything but Long and Double is stored as its String.valueOf text, so an Integer
            // is stored as a string and a null value as "null".
            bundle.putString(name, String.valueOf(value));
        }
    }

    public void sendString(String value, W_2 receiver) {
        Bundle bundle = new Bundle();
        bundle.putString("r", value);
        receiver.a(bundle);
    }
}
