/*
 * Only the values list is kept; the multimap, key and ancestor are ignored. get and size read that
 * list directly, and add or set throw UnsupportedOperationException from AbstractList.
 */
package telemetry;

import java.util.AbstractList;
import java.util.List;

/** A read-only view of one key's samples. */
public class ValueList extends AbstractList<Long> {
    private final List<Long> values;

    public ValueList(SampleMultimap multimap, Object key, List<Long> values, ValueList ancestor) {
        this.values = values;
    }

    @Override
    public Long get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }
}
