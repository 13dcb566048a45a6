package transport;

/** Names the transport's logger. */
public final class Transport {
}
