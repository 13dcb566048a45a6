/*
 * Translates names between parallel arrays by index and adds the public name to log text.
 */
package measurement;

import java.util.Arrays;

/** Maps internal event names to public ones and formats names for logs. */
public final class EventNames {
    public static final String[] sourceNames = {"_cmp"};
    public static final String[] targetNames = {"campaign_details"};

    /**
     * The arrays must line up by index; a name absent from from returns null, and "_cmp" maps to
     * "campaign_details".
     */
    public static String translate(String name, String[] from, String[] to) {
        int index = Arrays.asList(from).indexOf(name);
        return index < 0 ? null : to[index];
    }

    public String formatName(String name) {
        String publicName = translate(name, sourceNames, targetNames);
        // "_cmp" is formatted as "_cmp(campaign_details)"; unmapped names come back unchanged.
        return publicName == null ? name : name + "(" + publicName + ")";
    }

    public String formatParamName(String name) {
        return formatName(name);
    }
}
