/*
 * Orders file views by the ISO value in their ImageInfo metadata, parsed as an integer, lowest
 * first. An item with no ImageInfo, a null ISO or a non-numeric ISO counts as 0. A
 * ContentException is rethrown wrapped in ItemRuntimeException.
 */
package app.ui;

import java.util.Comparator;

class IsoComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        int firstIso = 0;
        try {
            MediaInfo item = f1.getLocalItem().getMetadata();
            if (item instanceof ImageInfo) {
                String is = ((ImageInfo) item).getIso();
                if (is != null)
                    firstIso = Integer.valueOf(is);
            }
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        } catch (NumberFormatException ignore) {
        }
        // Each item is read in its own try block, so a NumberFormatException for the first item
        // leaves it at 0 without skipping the second item.
        int secondIso = 0;
        try {
            MediaInfo item = f2.getLocalItem().getMetadata();
            if (item instanceof ImageInfo) {
                String is = ((ImageInfo) item).getIso();
                if (is != null)
                    secondIso = Integer.valueOf(is);
            }
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        } catch (NumberFormatException ignore) {
        }

        // Only the sign of the difference matters: 100 against 400 gives -300, so the ISO 100 item
        // comes first.
        return firstIso - secondIso;
    }
}
