package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * Submenu with the group actions for the selected group.
 */
public class GroupMenuAction extends MenuCommandModel {

    @Override
    public MenuCommandModel configure(BrowserContext origin, ViewContext selection) {
        return super.configure(origin, ActionIdentifiers.GROUP_EDIT, selection);
    }

    @Override
    public List<MenuAction> loadItems() {
        BrowserContext context = getParentContext();
        ViewContext source = getSelectionSource();
        return Arrays.asList(
                new GroupEditAction().bindContext(context, source),
                new ShowGroupMembersAction().bindContext(context, source),
                new InviteFriendsAction().bindContext(context, source),
                new NoOpAction().bindContext(context, source),
                new LeaveGroupAction().bindContext(context, source),
                new RemoveGroupAction().bindContext(context, source));
    }

    @Override
    protected boolean checkEnabled() {
        return getSelection().size() == 1 && getSelection().getSingleItemOrBase() instanceof GroupModel;
    }

    @Override
    public MenuAction bindContext(BrowserContext origin, ViewContext selection) {
        return configure(origin, selection);
    }
}
