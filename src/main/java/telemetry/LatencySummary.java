/*
 * Copies six precomputed values from a ValueHolder into fields: high becomes max, upper p75,
 * middle the median, lower p25 and low min.
 */
package telemetry;

import holder.ValueHolder;

/** The mean and percentiles of one event type's latencies. */
public final class LatencySummary {
    public final long mean;
    public final long max;
    public final long p75;
    public final long median;
    public final long p25;
    public final long min;

    public LatencySummary(ValueHolder holder) {
        mean = (Long) holder.value;
        max = (Long) holder.high;
        p75 = (Long) holder.upper;
        median = (Long) holder.middle;
        p25 = (Long) holder.lower;
        min = (Long) holder.low;
    }
}
