package measurement;

/** A kind of consent. */
public enum ConsentType {
    ANALYTICS_STORAGE
}
