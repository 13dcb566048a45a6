package holder;

/** Loose values handed from one builder step to the next. */
public final class ValueHolder {
    public Object value;
    public Object high;
    public Object upper;
    public Object middle;
    public Object lower;
    public Object low;
}
