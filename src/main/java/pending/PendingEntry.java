package pending;

/** An entry waiting in a pending registry. */
public final class PendingEntry {
}
