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
        String d1 = "";
        try {
            MediaInfo item = f1.getLocalItem().getMetadata();
            if (item instanceof ImageInfo)
                if (((ImageInfo) item).getLens() != null)
                    d1 = ((ImageInfo) item).getLens();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
        String d2 = "";
        try {
            MediaInfo item = f2.getLocalItem().getMetadata();
            if (item instanceof ImageInfo)
                if (((ImageInfo) item).getLens() != null)
                    d2 = ((ImageInfo) item).getLens();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        return d1.compareTo(d2);
    }
}
