/*
 * Orders file views by the artist tag in their local item's metadata, using case-sensitive
 * String.compareTo. If the metadata is not TagMetadata or the artist is null, the item counts as
 * the empty string and sorts first.
 */
package app.ui;

import java.util.Comparator;

class ArtistComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        String artist1 = "";
        try {
            MediaInfo item = f1.getLocalItem().getMetadata();
            if (item instanceof TagMetadata)
                if (((TagMetadata) item).getArtist() != null)
                    artist1 = ((TagMetadata) item).getArtist();
        } catch (ContentException e) {
            // compare cannot throw checked exceptions, so the ContentException goes out wrapped in
            // ItemRuntimeException.
            throw new ItemRuntimeException(e);
        }
        String artist2 = "";
        try {
            MediaInfo item = f2.getLocalItem().getMetadata();
            if (item instanceof TagMetadata)
                if (((TagMetadata) item).getArtist() != null)
                    artist2 = ((TagMetadata) item).getArtist();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        return artist1.compareTo(artist2);
    }
}
