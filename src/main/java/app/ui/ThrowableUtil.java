/*
 * Walks cause chains: getThrowableList follows getCause until null or a throwable already listed,
 * so cyclic chains end, and getRootCause returns the last entry, or null when there is no cause.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ThrowableUtil {

    public static Throwable getCause(Throwable me) {
        return me != null ? me.getCause() : null;
    }

    public static Throwable getRootCause(Throwable me) {
        List<Throwable> list = getThrowableList(me);
        return list.size() < 2 ? null : list.get(list.size() - 1);
    }

    public static List<Throwable> getThrowableList(Throwable t) {
        List<Throwable> list;
        for (list = new ArrayList<>(); t != null && !list.contains(t); t = getCause(t)) {
            list.add(t);
        }
        return list;
    }
}
