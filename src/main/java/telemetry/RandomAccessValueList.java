package telemetry;

import java.util.List;
import java.util.RandomAccess;

/** A read-only view of one key's samples held in a random-access list. */
public final class RandomAccessValueList extends ValueList implements RandomAccess {
    public RandomAccessValueList(SampleMultimap multimap, Object key, List<Long> values, ValueList ancestor) {
        super(multimap, key, values, ancestor);
    }
}
