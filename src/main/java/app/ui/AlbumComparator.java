/*
 * Orders file views by the album tag in their local item's metadata, comparing the two strings
 * case-sensitively with String.compareTo. If the metadata is not TagMetadata or the album is null,
 * the item counts as the empty string, so it sorts before any tagged album.
 */
package app.ui;

import java.util.Comparator;

class AlbumComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        String album1 = "";
        try {
            MediaInfo item = f1.getLocalItem().getMetadata();
            if (item instanceof TagMetadata)
                if (((TagMetadata) item).getAlbum() != null)
                    album1 = ((TagMetadata) item).getAlbum();
        } catch (ContentException e) {
            // Comparator.compare cannot declare checked exceptions, so a ContentException from
            // reading metadata is rethrown wrapped in the unchecked ItemRuntimeException.
            throw new ItemRuntimeException(e);
        }
        String album2 = "";
        try {
            MediaInfo item = f2.getLocalItem().getMetadata();
            if (item instanceof TagMetadata)
                if (((TagMetadata) item).getAlbum() != null)
                    album2 = ((TagMetadata) item).getAlbum();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        return album1.compareTo(album2);
    }
}
