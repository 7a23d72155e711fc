/*
 * Formats a millisecond timestamp as a medium-style date and a default-style time in the default
 * locale, then puts both into the localized Formatter.DateAndTime message.
 */
package app.ui;

import java.text.DateFormat;
import java.util.Date;

public class DateTimeText {
    public static String formatDateTime(long millis) {
        Date date = new Date(millis);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat timeFormat = DateFormat.getTimeInstance();
        return Messages.getString("Formatter.DateAndTime",
                dateFormat.format(date), timeFormat
                        .format(date));
    }
}
