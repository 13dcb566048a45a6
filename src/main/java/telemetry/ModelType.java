package telemetry;

/** The model that produced the measured events. */
public enum ModelType {
    TYPE_THICK,
    TYPE_THIN
}
