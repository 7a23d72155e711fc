package app.ui;

import java.util.Comparator;

/**
 * Orders ChildRef items by version stamp and accepts either a ChildRef or a bare Long on each
 * side, so a plain Long can be compared against stored items. ChildRef 5 against Long 7 gives a
 * negative result.
 */
class LongValueComparator implements Comparator {
    final ChildRefIndex owner;

    LongValueComparator(ChildRefIndex index) {
        this.owner = index;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Long thisValue;
        if (o1 instanceof ChildRef) {
            thisValue = Long.valueOf(((ChildRef) o1).getVersionStamp());
        } else {
            thisValue = (Long) o1;
        }

        Long otherValue;
        if (o2 instanceof ChildRef) {
            otherValue = Long.valueOf(((ChildRef) o2).getVersionStamp());
        } else {
            otherValue = (Long) o2;
        }

        return thisValue.compareTo(otherValue);
    }
}
