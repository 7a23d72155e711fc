package app.ui;

import java.text.DateFormat;
import java.util.Date;

public class DateTimeText {
    /**
     * Uses the default locale; the date is formatted in DateFormat.MEDIUM (2) style and the time
     * in the default style.
     */
    public static String formatDateTime(long paramLong) {
        Date localDate = new Date(paramLong);
        DateFormat localDateFormat1 = DateFormat.getDateInstance(2);
        DateFormat localDateFormat2 = DateFormat.getTimeInstance();
        return Messages.getString("Formatter.DateAndTime",
                localDateFormat1.format(localDate), localDateFormat2
                        .format(localDate));
    }
}
