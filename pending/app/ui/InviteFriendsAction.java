package app.ui;

public class InviteFriendsAction extends MenuItemModel {
    private MemberGroup group;

    @Override
    public MenuItemModel bindContext(BrowserContext origin, ViewContext selection) {
        return super.init(origin, ActionIdentifiers.INVITE_FRIENDS, selection);
    }

    public MenuItemModel initWithGroup(BrowserContext origin, ViewContext selection, MemberGroup targetGroup) {
        super.init(origin, Translator.getString("ViewGroupInvitationSubmenu.InviteExternalFriends"), selection);
        this.group = targetGroup;
        return this;
    }

    @Override
    protected void performAction(FileSelection data, int accelerator) throws ContentException {
        Container container = this.group == null ? getSession().getOwnContainer() : this.group;
        InviteDialog dialog;
        if (container instanceof MemberGroup) {
            dialog = new InviteDialog(getWorkbench(), container, Translator.getString("UserInviteFriendsAction.HeaderTitle", container.getTitle()));
        } else {
            dialog = new InviteDialog(getWorkbench(), container);
        }
        FacadeApplication.getRootApp().openDialog(getShell2(), dialog);
    }

    @Override
    protected boolean checkEnabled() {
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
    public ImageSource getIcon() {
        return new ResourceIcon("actions/person.gif");
    }
}
