/*
 * Orders file views by one long value per local item, smallest first. A FileNode2 item uses
 * getBlockSize(referenceTime); any other item uses getCreationDate(). The reference time is fixed
 * when the comparator is built, and GroupNode passes its owner's timestamp. A ContentException is
 * rethrown wrapped in ItemRuntimeException.
 */
package app.ui;

import java.util.Comparator;

class InsertionDateComparator implements Comparator {

    private final long referenceTime;

    InsertionDateComparator(long referenceTime) {
        this.referenceTime = referenceTime;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        long firstDate;
        try {
            firstDate = f1.getLocalItem() instanceof FileNode2
                    ? ((FileNode2) f1.getLocalItem()).getBlockSize(referenceTime)
                    : f1.getLocalItem().getCreationDate();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
        long secondDate;
        try {
            secondDate = f2.getLocalItem() instanceof FileNode2
                    ? ((FileNode2) f2.getLocalItem()).getBlockSize(referenceTime)
                    : f2.getLocalItem().getCreationDate();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        // Explicit comparisons keep the result at -1, 0 or 1 and avoid subtracting two long values
        // and casting the difference to int.
        if (firstDate < secondDate) return -1;
        else if (firstDate > secondDate) return 1;
        return 0;
    }
}
