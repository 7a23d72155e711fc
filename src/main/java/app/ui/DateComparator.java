/*
 * Orders DelayedTask objects by ascending end time through a raw Comparator; compare casts both
 * arguments, so any other type throws ClassCastException.
 */
package app.ui;

import java.util.Comparator;

public class DateComparator implements Comparator {

    /**
     * Returns exactly 1, 0 or -1. For example, end times 5 and 3 give 1.
     */
    public int compareDates(DelayedTask t1, DelayedTask t2) {
        long t1EndTime = t1.getEndTime();
        long t2EndTime = t2.getEndTime();
        if (t1EndTime > t2EndTime) {
            return 1;
        } else if (t1EndTime == t2EndTime){
            return 0;
        } else {// strictly less than
            return -1;
        }
    }

    @Override
    public int compare(Object c1, Object c2) {
        return compareDates((DelayedTask)c1, (DelayedTask)c2);
    }

}
