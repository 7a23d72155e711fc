/*
 * Orders file views by their local item's comment count, fewest first, returning -1, 0 or 1. A
 * ContentException from either item is rethrown wrapped in the unchecked ItemRuntimeException,
 * because compare cannot declare it.
 */
package app.ui;

import java.util.Comparator;

class CommentCountComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        int count1;
        try {
            count1 = (f1.getLocalItem()).getCommentCount();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
        int count2;
        try {
            count2 = (f2.getLocalItem()).getCommentCount();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        if (count1 < count2) return -1;
        else if (count1 > count2) return 1;
        return 0;
    }
}
