package app.ui;

import java.util.Comparator;

class CommentCountComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        int d1;
        try {
            d1 = (f1.getLocalItem()).getCommentCount();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
        int d2;
        try {
            d2 = (f2.getLocalItem()).getCommentCount();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        // Uses explicit comparisons, not subtraction, so there is no overflow. Items with fewer
        // comments come first.
        if (d1 < d2) return -1;
        else if (d1 > d2) return 1;
        return 0;
    }
}
