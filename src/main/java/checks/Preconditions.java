/*
 * Static argument checks that return the value unchanged on success, so a check and an assignment
 * fit in one expression; failures throw.
 */
package checks;

import java.util.Objects;

/** Argument checks. */
public final class Preconditions {
    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static <T> T checkNotNull(T value) {
        return Objects.requireNonNull(value);
    }
}
