/*
 * Entry that creates a new contact category and then adds the selection to it. It prompts for a
 * name, and an empty name ends the action with no change. It waits for a NamedIndexTransaction to
 * create the category, stores the returned index and hands over to FriendListAction.performAction.
 */
package app.ui;

class NewFriendListAction extends FriendListAction {
    final GroupModel service;
    final FriendListMenu parentMenu;

    NewFriendListAction(FriendListMenu parent, GroupModel owner) {
        this.parentMenu = parent;
        this.service = owner;
    }

    @Override
    protected void performAction(FileSelection data, int accelerator) throws TaskAbortException, UserException {
        String title = Messages.getString("FriendListMenu.NewTitle");
        String msg = Messages.getString("FriendListMenu.NewMessage");
        String name = FacadeApplication.getRootApp().promptText(getShell(), title, msg, "");
        if (name.length() > 0) {
            try {
                NamedIndexTransaction tx = new NamedIndexTransaction(this.service.getContacts(), name);
                tx.registerNonBlocking();
                tx.awaitExecution();
                // The index must be set before super.performAction, which expects an index above
                // 0.
                this.index = tx.getIndex();
                super.performAction(data, accelerator);
            } catch (ServiceException ex) {
                throw wrapError(ex);
            }
        }
    }

    /**
     * Always false, so the freshly created category is filled and never cleared.
     */
    @Override
    public boolean isToggle() {
        return false;
    }
}
