package app.ui;

import java.util.Comparator;

class ModelComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        // Items with no ExifMetadata or no model count as the empty string, so they sort first;
        // ordering is case-sensitive.
        String d1 = "";
        try {
            ItemMetadata item = f1.getLocalItem().getMetadata();
            if (item instanceof ExifMetadata)
                if (((ExifMetadata) item).getModel() != null)
                    d1 = ((ExifMetadata) item).getModel();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
        String d2 = "";
        try {
            ItemMetadata item = f2.getLocalItem().getMetadata();
            if (item instanceof ExifMetadata)
                if (((ExifMetadata) item).getModel() != null)
                    d2 = ((ExifMetadata) item).getModel();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        return d1.compareTo(d2);
    }
}
