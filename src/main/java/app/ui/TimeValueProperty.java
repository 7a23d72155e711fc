/*
 * Date property showing the node's modified time, which the base turns into a UTC Calendar;
 * parseValue returns the given calendar unchanged through normalize.
 */
package app.ui;

import java.util.Calendar;

class TimeValueProperty extends AbstractTimeProperty {
    final AccountPreferencesPage owner;

    TimeValueProperty(AccountPreferencesPage accountPreferencesPage, String name, int flags) {
        super(accountPreferencesPage, name, flags);
        this.owner = accountPreferencesPage;
    }

    protected long readTime(StorageNode StorageNode) {
        return StorageNode.getModifiedTime();
    }

    protected Calendar normalize(Calendar calendar) {
        return calendar;
    }

    protected Calendar parseValue(Calendar obj) {
        return normalize(obj);
    }
}
