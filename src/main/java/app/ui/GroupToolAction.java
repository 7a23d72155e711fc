package app.ui;

/**
 * Opens the invite page of the selected group.
 */
public class GroupToolAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.init(context, ActionIdentifiers.GROUP_INVITE_USERS_DETAILS_ACTION, params);
    }

    @Override
    protected boolean checkEnabled() throws ContentException {
        AbstractFileItem2 item = getSelection().getSingleItemOrBase();
        return item instanceof Group2 && ((Group2) item).canInvite();
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        Group2 group = (Group2) selection.getSingleItemOrBase();
        getApplication().showAddMembers(getShell(), new GroupInvitePage(group, getParentContext()));
    }
}
