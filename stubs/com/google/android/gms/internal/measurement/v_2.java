package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the outside measurement library's event-editing engine: renames and creates events by name. */
public final class v_2 {
    public final State c = new State();
    private final Map<String, String> renames;
    private final Map<String, String> creates;

    public v_2(Map<String, String> renames, Map<String, String> creates) {
        this.renames = renames;
        this.creates = creates;
    }

    public boolean b(d_2 event) throws H_2 {
        c.a = event;
        c.b = event;
        c.c.clear();
        String rename = renames.get(event.a);
        if (rename != null) {
            if (rename.isEmpty()) {
                throw new H_2("Empty event name");
            }
            c.b = new d_2(rename, event.b, event.c);
        }
        String created = creates.get(event.a);
        if (created != null) {
            c.c.add(new d_2(created, event.b, event.c));
        }
        return rename != null || created != null;
    }

    /** The event given, the event as edited, and the events created. */
    public static final class State {
        public d_2 a;
        public d_2 b;
        public final List<d_2> c = new ArrayList<>();
    }
}
