/*
 * Submenu of contact categories. It offers one FriendListAction per category, then a NoOpAction,
 * then a NewFriendListAction, so 3 categories yield 5 items. It is enabled only for a non-empty
 * selection in which every item is a ResourceNode whose handle is a ConfirmationValue.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

public class FriendListMenu extends MenuCommandModel {

    @Override
    public MenuCommandModel configure(BrowserContext origin, ViewContext selection) {
        return super.configure(origin, ActionIdentifiers.FRIEND_LIST_MENU, selection);
    }

    @Override
    public List<MenuAction> loadItems() {
        GroupModel owner = getSession().getNodeSpace();
        int numCategories = owner.getCategoryCount();
        MenuAction[] actions = new MenuAction[numCategories + 2];
        // The selected folders are passed unchanged to every entry as the links they act on.
        List links = getSelection().getFolders();
        for (int index = 0; index < numCategories; index++) {
            actions[index] = new FriendListAction().createForIndex(getParentContext(), getSelectionSource(), links, owner, index);
        }
        actions[numCategories] = new NoOpAction().bindContext(getParentContext(), getSelectionSource());
        actions[numCategories + 1] = new NewFriendListAction(this, owner).createNew(getParentContext(), getSelectionSource(), links);
        return Arrays.asList(actions);
    }

    @Override
    protected boolean checkEnabled() {
        FileSelection sourceView = getSelection();
        if (sourceView.isEmpty()) {
            return false;
        }
        for (FileView fileView : sourceView.getFiles()) {
            if (!(fileView.getItem() instanceof ResourceNode) || !(((ResourceNode) fileView.getItem()).getHandle() instanceof ConfirmationValue)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public MenuAction bindContext(BrowserContext origin, ViewContext selection) {
        return configure(origin, selection);
    }
}
