/*
 * Favorites submenu with one AddToFavoritesAction per child of the favorites folder, or one for
 * the folder itself when it has no children. A NoOpAction and a CreateFolderAction3 aimed at the
 * favorites folder follow. The submenu is enabled only for a selection that has items and cannot
 * be shared, and that is not one GroupModel on its own.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

public class GroupActionsMenu extends MenuCommandModel {

    @Override
    public MenuCommandModel configure(BrowserContext origin, ViewContext selection) {
        return super.configure(origin, ActionIdentifiers.GROUP_ACTIONS_MENU, selection);
    }

    @Override
    public List<MenuAction> loadItems() throws ContentException {
        FolderLink root = getSession().getNodeSpace().getFavoritesFolder();
        List<AbstractFileItem2> groups = root.getChildItems(false);
        // Always at least one favorites slot plus the two trailing entries. For example, 0
        // children give 3 slots and 4 children give 6.
        MenuAction[] actions = new MenuAction[Math.max(1, groups.size()) + 2];
        if (groups.isEmpty()) {
            actions[0] = new AddToFavoritesAction().createAction(getParentContext(), getSelectionSource(), root);
        } else {
            int i = 0;
            for (AbstractFileItem2 item : groups) {
                actions[i++] = new AddToFavoritesAction().createAction(getParentContext(), getSelectionSource(), (FolderLink) item);
            }
        }
        actions[actions.length - 2] = new NoOpAction().bindContext(getParentContext(), getSelectionSource());
        actions[actions.length - 1] = new CreateFolderAction3().configure(getParentContext(), getSelectionSource(), root);
        // Only the favorites entries are sorted; the last two keep their place at the end.
        Arrays.sort(actions, 0, actions.length - 2);
        return Arrays.asList(actions);
    }

    @Override
    protected boolean checkEnabled() {
        if (!SelectionFilterAction.hasItems(getSelection(), false)) {
            return false;
        }
        try {
            // A selection of one GroupModel disables the menu, and so does a ContentException
            // while checking.
            if (getSelection().size() == 1 && (getSelection().getSingleItemOrBase() instanceof GroupModel)) {
                return false;
            }
            return !getSelection().canBeShared();
        } catch (ContentException ex) {
            return false;
        }
    }

    @Override
    public ImageSource getChildren() {
        return new ResourceIcon("actions/star.gif");
    }

    @Override
    public MenuAction bindContext(BrowserContext origin, ViewContext selection) {
        return configure(origin, selection);
    }
}
