/*
 * Orders file views by their local item's favorite flag. Non-favorites come before favorites, and
 * two items with the same flag compare equal. A ContentException is rethrown wrapped in
 * ItemRuntimeException.
 */
package app.ui;

import java.util.Comparator;

class FavoriteComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        boolean firstFavorite;
        try {
            firstFavorite = (f1.getLocalItem()).isFavorite();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
        boolean secondFavorite;
        try {
            secondFavorite = (f2.getLocalItem()).isFavorite();
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }

        // A favorite against a non-favorite gives 1, so favorites sort last in this order. For
        // REVERSE_FAVORITE, GroupNode wraps this comparator in ReverseComparator.
        if (firstFavorite && !secondFavorite) return 1;
        else if (!firstFavorite && secondFavorite) return -1;
        return 0;
    }
}
