package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sort submenu; each entry is a separate SortTask bound to one SortOrder, so entries
 * hold no shared state.
 */
public class ViewSortActions extends MenuCommandModel {

    @Override
    public MenuCommandModel configure(ActionContext parent, ActionParams params) {
        return super.configure(parent, ActionIdentifiers.SORT, params);
    }

    @Override
    public List<MenuItemModel> loadItems() {
        // The list order is the menu order, from DEFAULT through COMMENTS, so reordering these
        // adds reorders the menu.
        List<MenuItemModel> result2 = new ArrayList<MenuItemModel>();
        result2.add(new SortTask().createMenu(getParentContext(), Messages2.getString("ViewSortByDefaultAction.0"),
                        getSelectionSource(), SortOrder.DEFAULT));
        result2.add(new SortTask().createMenu(getParentContext(), Messages2.getString("ViewSortByNameAction.0"), getSelectionSource(),
                SortOrder.NAME));
        result2
                .add(new SortTask().createMenu(getParentContext(), Messages2.getString("ViewSortByInsertionDateAction.0"),
                        getSelectionSource(), SortOrder.INSERTION_DATE));
        result2.add(new SortTask().createMenu(getParentContext(), Messages2.getString("ViewSortByModificationDateAction.0"),
                        getSelectionSource(), SortOrder.MODIFICATION_DATE));
        result2.add(new SortTask()
                .createMenu(getParentContext(), Messages2.getString("ViewSortBySizeAction.0"), getSelectionSource(), SortOrder.SIZE));
        result2.add(new SortTask()
                .createMenu(getParentContext(), Messages2.getString("ViewSortByTypeAction.0"), getSelectionSource(), SortOrder.TYPE));
        result2.add(new SortTask().createMenu(getParentContext(), Messages2.getString("ViewSortByFavoriteAction.0"),
                        getSelectionSource(), SortOrder.FAVORITE));
        result2.add(new SortTask().createMenu(getParentContext(), Messages2.getString("ViewSortByCommentAction.0"),
                        getSelectionSource(), SortOrder.COMMENTS));
        return result2;
    }

    @Override
    public MenuItemModel bindContext(ActionContext context, ActionParams params) {
        // Binding a context reuses configure, so the SORT identifier is applied the same way on
        // both paths.
        return configure(context, params);
    }
}
