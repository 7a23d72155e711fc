/*
 * Orders file views by the aperture number parsed from their ImageInfo metadata, smallest first.
 * An item with no ImageInfo, a null aperture or an unparsable string counts as 0, so it sorts
 * before any real value. A ContentException is rethrown wrapped in ItemRuntimeException.
 */
package app.ui;

import java.util.Comparator;

class ApertureComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        float ap1 = 0.0f;
        try {
            MediaInfo item = f1.getLocalItem().getMetadata();
            if (item instanceof ImageInfo)
                if (((ImageInfo) item).getAperture() != null)
                    ap1 = parseAperture(((ImageInfo) item).getAperture());
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
        float ap2 = 0.0f;
        try {
            MediaInfo item = f2.getLocalItem().getMetadata();
            if (item instanceof ImageInfo)
                if (((ImageInfo) item).getAperture() != null)
                    ap2 = parseAperture(((ImageInfo) item).getAperture());
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        // Only the sign of the difference is used, so the result is always -1, 0 or 1.
        float d = ap1 - ap2;
        if (d < 0.0f) return -1;
        else if (d > 0.0f) return 1;
        return 0;
    }

    /**
     * Accepts only strings that start with f or F and parses the rest, with a comma read as a
     * decimal point: "F5,6" becomes "F5.6" and yields 5.6. Any other start, or text that is not a
     * number, gives 0.
     */
    private float parseAperture(String s) {
        if (!s.startsWith("f") && !s.startsWith("F")) return 0.0f;
        if (s.indexOf(',') > -1)
            s = s.replaceAll(",", ".");
        try {
            return Float.valueOf(s.substring(1));
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }
}
