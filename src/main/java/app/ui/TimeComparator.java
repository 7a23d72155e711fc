/*
 * Orders purchases by end time, latest first.
 */
package app.ui;

import java.util.Comparator;

class TimeComparator implements Comparator {
    final StorageDetailsPage storage;

    TimeComparator(StorageDetailsPage storagePropertiesPage) {
        this.storage = storagePropertiesPage;
    }

    public int compare(Purchase first, Purchase second) {
        // The arguments are compared in reverse; for example, end times 100 and 200 give
        // compare(100, 200) > 0, so 200 sorts first.
        return new Long(second.getEndTime()).compareTo(new Long(first.getEndTime()));
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compare((Purchase) obj, (Purchase) obj2);
    }
}
