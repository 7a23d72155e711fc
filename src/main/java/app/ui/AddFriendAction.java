/*
 * Menu action that adds the selected person as a friend: it names that person in the menu label,
 * and on use it opens the add-friend dialog over the parent view's shell.
 */
package app.ui;

public class AddFriendAction extends MenuSubmenuModel {

	@Override
	public MenuAction bindContext(BrowserContext selectableView,
			ViewContext lookupObject) {
		return super.configure(selectableView, ActionIdentifiers.ADD_FRIEND,
				lookupObject);
	}

	protected void performAction(FileSelection selection, int index)
			throws ContentException {
		StorageNode li = getSelectedUser();
		AddFriendDialogFacade a = new AddFriendDialogFacade(getParentContext(), li);
		FacadeApplication.getRootApp().showAddFriend(
				((ShellView)getParentContext().getView()).getControl().getShell(), a);
	}

	@Override
	public String getName() {
		StorageNode li = getSelectedUser();
		try {
			// The name includes the user only for someone other than the session's own user
			// entry.
			if (li != null && !getSession().getUser().equals(li)) {
				return Messages.getString("UserAddToFreindsAction.WithName",
						li.getAccount().getTruncatedName());
			}
		} catch (ContentException | ItemLookupException e) {
		}
		return super.getName();
	}

	/**
	 * Picks the target user. There is none for a multiple selection; otherwise it is the single
	 * selected item if that is a user folder, else the selection's base object if that is a user.
	 */
	private StorageNode getSelectedUser() {
		FileSelection selection = getSelection();
		if (selection.isMultiple())
			return null;
		if (selection.isSingleFolder()
				&& selection.getSingleItem() instanceof StorageNode)
			return ((StorageNode) selection.getSingleItem());

		if (selection.getBaseObject() instanceof StorageNode)
			return (StorageNode) selection.getBaseObject();

		return null;
	}

	@Override
	protected boolean checkEnabled() {
		try {
			if (getSelectedUser() == null) {
				return false;
			}
			if (getSelectedUser().isSelf()) {
				return false;
			}
			if (getSelectedUser().isFriend() || getSelectedUser().isBlocked()) {
				return false;
			}
			return true;
		} catch (ContentException e) {
			// When a status check fails, it falls back to enabling the action for any selected
			// user not known as a friend.
			return getSelectedUser() == null ? false : !getSelectedUser()
					.isFriend();
		}
	}

	public ImageSource getChildren() {
		return new ResourceIcon("actions/person.gif");
	}
}
