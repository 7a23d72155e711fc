package app.ui;

import java.util.Comparator;

/**
 * Orders items by the year of their music tags; items without TagMetadata or without a year count
 * as year 0 and sort first.
 */
class YearComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        return Integer.compare(yearOf(f1), yearOf(f2));
    }

    private static int yearOf(FileView<?> f) {
        try {
            MediaInfo item = f.getLocalItem().getMetadata();
            return item instanceof TagMetadata ? ((TagMetadata) item).getYear() : 0;
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
    }
}
