/*
 * Compares file views by the lens string in their local item's ImageInfo metadata and returns
 * String.compareTo's result. compare cannot declare the ContentException that reading metadata may
 * throw, so it is rethrown wrapped in ItemRuntimeException.
 */
package app.ui;

import java.util.Comparator;

class LensComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        // Items with no ImageInfo or no lens count as the empty string, so they sort first;
        // ordering is case-sensitive.
        String firstLens = "";
        try {
            MediaInfo item = f1.getLocalItem().getMetadata();
            if (item instanceof ImageInfo)
                if (((ImageInfo) item).getLens() != null)
                    firstLens = ((ImageInfo) item).getLens();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
        String secondLens = "";
        try {
            MediaInfo item = f2.getLocalItem().getMetadata();
            if (item instanceof ImageInfo)
                if (((ImageInfo) item).getLens() != null)
                    secondLens = ((ImageInfo) item).getLens();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        // compareTo returns the difference between the first differing characters, or between the
        // lengths, so results other than -1, 0 and 1 occur: "A" against "C" gives -2.
        return firstLens.compareTo(secondLens);
    }
}
