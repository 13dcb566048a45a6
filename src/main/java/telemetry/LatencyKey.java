package telemetry;

/** Identifies one batch of latency samples. */
public final class LatencyKey {
}
