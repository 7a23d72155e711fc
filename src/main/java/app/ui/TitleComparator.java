package app.ui;

import java.util.Comparator;

/**
 * Orders FolderView2 items by title, ignoring case; any other object type makes compare throw
 * ClassCastException.
 */
class TitleComparator implements Comparator {

    final FriendsHomeNode owner;

    TitleComparator(FriendsHomeNode owner) {
        this.owner = owner;
    }

    public int compareByTitle(FolderView2 first, FolderView2 second) {
        // For example, "alpha" sorts before "Beta", and "ALPHA" compares equal to "alpha".
        return first.getTitle().compareToIgnoreCase(second.getTitle());
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByTitle((FolderView2) obj, (FolderView2) obj1);
    }
}
