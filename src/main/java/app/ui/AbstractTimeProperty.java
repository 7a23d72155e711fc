/*
 * Base for account page properties shown as a Calendar, built from a millisecond time that
 * subclasses read from the page's StorageNode through readTime; readValue returns readDate's
 * calendar.
 */
package app.ui;

import java.util.Calendar;
import java.util.TimeZone;

abstract class AbstractTimeProperty extends DateSetting {
    final AccountPreferencesPage owner;

    AbstractTimeProperty(AccountPreferencesPage accountPreferencesPage, String name, int flags) {
        super(name, flags);
        this.owner = accountPreferencesPage;
    }

    protected Calendar readDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // getInstance starts at the current time, so resetting to time 0 first means a
        // ContentException leaves the calendar at the UTC epoch rather than at now.
        calendar.setTimeInMillis(0);
        try {
            calendar.setTimeInMillis(readTime(owner.getAccount()));
        } catch (ContentException e) {
        }
        return calendar;
    }

    protected void writeDate(Calendar calendar) {
    }

    protected abstract long readTime(StorageNode account);

    protected void writeValue(Calendar calendar) {
        writeDate(calendar);
    }

    @Override
    protected Calendar readValue() {
        return readDate();
    }
}
