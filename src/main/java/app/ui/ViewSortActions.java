/*
 * Builds the sort submenu for a browser context. loadItems creates one entry per sort order, each
 * from a fresh SortTask with a localized label and the current selection source. bindContext
 * reuses configure, so both register the submenu under the SORT identifier in the same way.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ViewSortActions extends MenuCommandModel {

    @Override
    public MenuCommandModel configure(BrowserContext parent, ViewContext params) {
        return super.configure(parent, ActionIdentifiers.SORT, params);
    }

    /**
     * Returns a new list on each call with eight entries in a fixed order: default, name,
     * insertion date, modification date, size, type, favorite, comments. getSelectionSource is
     * read once per entry, so every entry captures the value present while the list is built.
     */
    @Override
    public List<MenuAction> loadItems() {
        List<MenuAction> result2 = new ArrayList<MenuAction>();
        result2.add(new SortTask().createMenu(getParentContext(), Messages.getString("ViewSortByDefaultAction.0"),
                        getSelectionSource(), SortOrder.DEFAULT));
        result2.add(new SortTask().createMenu(getParentContext(), Messages.getString("ViewSortByNameAction.0"), getSelectionSource(),
                SortOrder.NAME));
        result2
                .add(new SortTask().createMenu(getParentContext(), Messages.getString("ViewSortByInsertionDateAction.0"),
                        getSelectionSource(), SortOrder.INSERTION_DATE));
        result2.add(new SortTask().createMenu(getParentContext(), Messages.getString("ViewSortByModificationDateAction.0"),
                        getSelectionSource(), SortOrder.MODIFICATION_DATE));
        result2.add(new SortTask()
                .createMenu(getParentContext(), Messages.getString("ViewSortBySizeAction.0"), getSelectionSource(), SortOrder.SIZE));
        result2.add(new SortTask()
                .createMenu(getParentContext(), Messages.getString("ViewSortByTypeAction.0"), getSelectionSource(), SortOrder.TYPE));
        result2.add(new SortTask().createMenu(getParentContext(), Messages.getString("ViewSortByFavoriteAction.0"),
                        getSelectionSource(), SortOrder.FAVORITE));
        result2.add(new SortTask().createMenu(getParentContext(), Messages.getString("ViewSortByCommentAction.0"),
                        getSelectionSource(), SortOrder.COMMENTS));
        return result2;
    }

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return configure(context, params);
    }
}
