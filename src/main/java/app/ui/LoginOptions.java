/*
 * Holds whether extra login entries are in use along with the list of those entries. Instances
 * come only from two factories: defaults gives a disabled empty list, and withEntries gives an
 * enabled one.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

public class LoginOptions {
    protected final List<String> entries;
    private final boolean enabled;

    private LoginOptions(boolean enabled, List<String> entries) {
        super();
        this.enabled = enabled;
        this.entries = entries;
    }

    public static LoginOptions defaults() {
        return new LoginOptions(false, Collections.<String> emptyList());
    }

    public static LoginOptions withEntries(List<String> entries) {
        return new LoginOptions(true, entries);
    }

    public boolean hasEntries() {
        // Both conditions are required, so withEntries with an empty list still reports false and
        // disables entry saving.
        return enabled && !entries.isEmpty();
    }
}
