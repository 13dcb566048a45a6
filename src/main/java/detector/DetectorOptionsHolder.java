package detector;

/** Holds a detector's options. */
public final class DetectorOptionsHolder {
    public final Object options;

    public DetectorOptionsHolder(Object options) {
        this.options = options;
    }
}
