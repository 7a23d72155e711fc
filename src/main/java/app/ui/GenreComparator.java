/*
 * Orders file views by the genre tag in their local item's metadata, using case-sensitive
 * String.compareTo. If the metadata is not TagMetadata or the genre is null, the item counts as
 * the empty string and sorts first.
 */
package app.ui;

import java.util.Comparator;

class GenreComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        String firstGenre = "";
        try {
            MediaInfo item = f1.getLocalItem().getMetadata();
            if (item instanceof TagMetadata)
                if (((TagMetadata) item).getGenre() != null)
                    firstGenre = ((TagMetadata) item).getGenre();
        } catch (ContentException e) {
            // compare cannot declare checked exceptions, so a ContentException is rethrown wrapped
            // in ItemRuntimeException.
            throw new ItemRuntimeException(e);
        }
        String secondGenre = "";
        try {
            MediaInfo item = f2.getLocalItem().getMetadata();
            if (item instanceof TagMetadata)
                if (((TagMetadata) item).getGenre() != null)
                    secondGenre = ((TagMetadata) item).getGenre();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        return firstGenre.compareTo(secondGenre);
    }
}
