package measurement;

/** A conditional property sent to the service. */
public final class PropertyParcel {
    public final UserProperty property;

    public PropertyParcel(UserProperty property) {
        this.property = property;
    }
}
