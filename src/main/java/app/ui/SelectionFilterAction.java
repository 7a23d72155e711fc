/*
 * Base for actions that work on selected items split by favorite status. selectItems takes the
 * selection's items, or the base folder when nothing is selected, and keeps only items whose
 * isFavorite equals the requested flag. Items whose check throws ContentException are dropped.
 * hasItems reports whether any remain; for example, two items with one already a favorite give one
 * item when the flag is false.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class SelectionFilterAction extends MenuSubmenuModel {
    protected static AbstractFileItem2[] selectItems(FileSelection selection, boolean isFavorite) {
        List<AbstractFileItem2> itemList = new ArrayList<>();
        if (selection.isEmpty()) {
            FolderItem2 folder = selection.getBaseObject();
            if (folder != null) {
                itemList.add(folder);
            }
        } else {
            Collections.addAll(itemList, selection.getItems());
        }
        Iterator it = itemList.iterator();
        while (it.hasNext()) {
            try {
                if (isFavorite != ((AbstractFileItem2) it.next()).isFavorite()) {
                    it.remove();
                }
            } catch (ContentException e) {
                it.remove();
            }
        }
        return (AbstractFileItem2[]) itemList.toArray(new AbstractFileItem2[itemList.size()]);
    }

    public static boolean hasItems(FileSelection selection, boolean isFavorite) {
        return selectItems(selection, isFavorite).length > 0;
    }
}
