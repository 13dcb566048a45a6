/*
 * Answers whether a consent type is granted by membership in the set held since construction.
 */
package measurement;

import java.util.Set;

/** The consents the user has granted. */
public final class ConsentState {
    private final Set<ConsentType> granted;

    public ConsentState(Set<ConsentType> granted) {
        this.granted = granted;
    }

    public boolean isGranted(ConsentType type) {
        return granted.contains(type);
    }
}
