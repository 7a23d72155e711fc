/*
 * Opens an invite dialog either for the current user or for a group. bindContext leaves group
 * null, so the user is the container. initWithGroup sets a group, and the dialog then gets a
 * header that names the group.
 */
package app.ui;

public class InviteFriendsAction extends MenuAction {
    private Group2 group;

    @Override
    public MenuAction bindContext(BrowserContext origin, ViewContext selection) {
        return super.init(origin, ActionIdentifiers.INVITE_FRIENDS, selection);
    }

    public MenuAction initWithGroup(BrowserContext origin, ViewContext selection, Group2 targetGroup) {
        super.init(origin, Messages.getString("ViewGroupInvitationSubmenu.InviteExternalFriends"), selection);
        this.group = targetGroup;
        return this;
    }

    @Override
    protected void performAction(FileSelection data, int accelerator) throws ContentException {
        Container container = this.group == null ? getSession().getUser() : this.group;
        InviteDialog dialog;
        // Only a group container gets the header text with its display name.
        if (container instanceof Group2) {
            dialog = new InviteDialog(getWorkbench(), container, Messages.getString("UserInviteFriendsAction.HeaderTitle", container.getDisplayName()));
        } else {
            dialog = new InviteDialog(getWorkbench(), container);
        }
        FacadeApplication.getRootApp().showInviteDialog(getShell(), dialog);
    }

    @Override
    protected boolean checkEnabled() {
        // Without a group the action is always enabled; with one it follows isRoleAware, and a
        // ContentException disables it.
        if (this.group == null) {
            return true;
        }
        try {
            return this.group.isRoleAware();
        } catch (ContentException ex) {
            return false;
        }
    }

    @Override
    public ImageSource getChildren() {
        return new ResourceIcon("actions/person.gif");
    }
}
