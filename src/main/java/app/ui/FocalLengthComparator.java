/*
 * Orders file views by the focal length parsed from their ImageInfo metadata, shortest first. If
 * there is no ImageInfo or the focal length is null, the item counts as 0. A ContentException is
 * rethrown wrapped in ItemRuntimeException.
 */
package app.ui;

import java.util.Comparator;

class FocalLengthComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        float firstFocalLength = 0.0f;
        try {
            MediaInfo item = f1.getLocalItem().getMetadata();
            if (item instanceof ImageInfo)
                if (((ImageInfo) item).getFocalLength() != null)
                    firstFocalLength = parseFocalLength(((ImageInfo) item).getFocalLength());
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
        float secondFocalLength = 0.0f;
        try {
            MediaInfo item = f2.getLocalItem().getMetadata();
            if (item instanceof ImageInfo)
                if (((ImageInfo) item).getFocalLength() != null)
                    secondFocalLength = parseFocalLength(((ImageInfo) item).getFocalLength());
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        float d = firstFocalLength - secondFocalLength;
        if (d < 0.0f) return -1;
        else if (d > 0.0f) return 1;
        return 0;
    }

    /**
     * Only the text before the first space is parsed, with a comma read as a decimal point: "35,5
     * mm" becomes "35.5" and yields 35.5. A string without a space, such as "50mm", gives 0.
     */
    private float parseFocalLength(String s) {
        if (s.indexOf(' ') > -1) {
            s = s.substring(0, s.indexOf(' '));
            if (s.indexOf(',') > -1)
                s = s.replaceAll(",", ".");
            return Float.valueOf(s);
        }
        return 0;
    }
}
