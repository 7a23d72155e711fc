/*
 * Orders file views by the exposure time parsed from their ImageInfo metadata, shortest first. If
 * there is no ImageInfo or the exposure is null, the item counts as 0. A ContentException is
 * rethrown wrapped in ItemRuntimeException.
 */
package app.ui;

import java.util.Comparator;

class ExposureComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        float firstExposure = 0.0f;
        try {
            MediaInfo item = f1.getLocalItem().getMetadata();
            if (item instanceof ImageInfo)
                if (((ImageInfo) item).getExposure() != null)
                    firstExposure = parseExposure(((ImageInfo) item).getExposure());
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
        float secondExposure = 0.0f;
        try {
            MediaInfo item = f2.getLocalItem().getMetadata();
            if (item instanceof ImageInfo)
                if (((ImageInfo) item).getExposure() != null)
                    secondExposure = parseExposure(((ImageInfo) item).getExposure());
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        float d = firstExposure - secondExposure;
        if (d < 0.0f) return -1;
        else if (d > 0.0f) return 1;
        return 0;
    }

    /**
     * A slash marks a fraction whose denominator is read up to the first space after it: "1/250
     * sec" gives 1 / 250 = 0.004. With no slash, the text before the first space is parsed, so "2
     * sec" gives 2.0. A string with neither slash nor space gives 0.
     */
    private float parseExposure(String s) {
        if (s.indexOf('/') > -1) {
            int div = Integer.valueOf(s.substring(0, s.indexOf('/')));
            s = s.substring(s.indexOf('/') + 1);
            // The numerator is cast to float before dividing; integer division would turn 1/250
            // into 0.
            return (float) div / Integer.valueOf(s.substring(0, s.indexOf(' ')));
        } else if (s.indexOf(' ') > -1)
            return Float.valueOf(s.substring(0, s.indexOf(' ')));
        return 0;
    }
}
