/*
 * Menu action that removes the selected contacts, or the base contact when nothing is selected. It
 * acts after the user confirms, then opens My Contacts, or My Files once no friends remain.
 */
package app.ui;

public class RemoveFriendAction extends MenuSubmenuModel {

	@Override
	public MenuAction bindContext(BrowserContext selectableView,
			ViewContext lookupObject) {
		return super.configure(selectableView,
				ActionIdentifiers.REMOVE_FRIEND, lookupObject);
	}

	protected void performAction(FileSelection selection, int index)
			throws ContentException {
		StorageNode nodes[] = new StorageNode[selection.getFiles().length];
		String users = null;
		FileView files[] = selection.getFiles();
		// Collects each selected item as a StorageNode and joins their names for the prompt; users
		// named A and B give "A, B".
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = (StorageNode) files[i].getLocalItem();
			users = (users == null ? nodes[i].getNameString() : users + ", "
					+ nodes[i].getNameString());
		}
		// With no selected files, the base object is the one contact to remove.
		if (nodes.length == 0) {
			nodes = new StorageNode[1];
			nodes[0] = (StorageNode) selection.getBaseObject();
			users = nodes[0].getNameString();
		}
		boolean remove = FacadeApplication.getRootApp().confirm(getShell(),
				Messages.getString("FileRemoveFriendAction.2"),
				Messages.getString("FileRemoveFriendAction.question", users));
		if (!remove) {
			return;
		}
		getSession().getNodeSpace().removeUsers(nodes);
		// update Home section
		if (getSession().getNodeSpace().getFriends().isEmpty()) {
			getParentContext().getBrowserState().openSection(
					HomeSection.MY_FILES);
		} else {
			getParentContext().getBrowserState().openSection(
					HomeSection.MY_CONTACTS);
		}
	}

	public ImageSource getChildren() {
		return new ResourceIcon("actions/cross.gif");
	}

	protected boolean checkEnabled() throws ContentException {
		FileSelection selection = getSelection();
		// Enabled when the single item is a contact, provided every selected file is a
		// StorageNode.
		if (selection.getSingleItem() instanceof StorageNode
				&& ((StorageNode) selection.getSingleItem()).isContact()) {
			FileView[] files = getSelection().getFiles();
			for (FileView file : files) {
				if (!(file.getLocalItem() instanceof StorageNode)) {
					return false;
				}
			}
			return true;
		}

		// Also enabled for an empty selection whose base object is a contact.
		if (selection.isEmpty() && selection.getBaseObject() instanceof StorageNode
			&& ((StorageNode) selection.getBaseObject()).isContact())
			return true;

		return false;
	}
}
