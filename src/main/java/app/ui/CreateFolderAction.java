/*
 * Menu action that creates a folder. The parent is the single selected node when that is a
 * RemoteNode, and the selection's base node otherwise. A CreateFolderDialogModel for that parent
 * backs the dialog. If the dialog returns true, a ListPart is shown and runs a RecoveringCallback
 * with the parent and the model. checkEnabled judges the selected folder item's type and its
 * CREATE_FOLDERS permission, or the base's permissions when no single folder item is selected.
 */
package app.ui;

public class CreateFolderAction extends MenuSubmenuModel {

	@Override
	public MenuAction bindContext(BrowserContext context, ViewContext view) {
		return super.configure(context, ActionIdentifiers.CREATE_FOLDER, view);
	}

	@Override
	protected void performAction(FileSelection selection, int mods) throws ContentException {
		final RemoteNode parent;

		FileNode3 singleNode = selection.getSingleNode();
		if (singleNode instanceof RemoteNode) {
			parent = (RemoteNode) singleNode;
		} else {
			parent = selection.getBaseNode();
		}
		assert parent != null;

		CreateFolderDialogModel validator = new CreateFolderDialogModel(parent);
		if (getApplication().showCreateFolder(getShell(), validator)) {
			ListPart part = new ListPart(getWorkbench(),
				Messages.getString("FileCreateFolderAction.1"), null);
			FacadeApplication.getRootApp().showListPart(getShell(), part);
			part.runTask(new RecoveringCallback(this, parent, validator), true);
		}
	}

	@Override
	protected boolean checkEnabled() {
		// While the selection model reports further entries, folder creation is refused before any
		// permission is read.
		if (getParentContext().getViewManager().getSelectionModel().hasFurther())
			return false;

		try {
			if (getSelection().isSingleFolder() && getSelection().getSingleItem() instanceof FolderItem2) {
				AbstractFileItem2 folder = getSelection().getSingleItem();
				// Groups and company entities are rejected whatever their permissions say.
				if (folder instanceof GroupModel)
					return false;
				else if (folder instanceof CompanyEntity)
					return false;
				else if (!getSelection().getSingleFile().getPermissions().allows(Permission.CREATE_FOLDERS))
					return false;
			} else {
				ViewFactory factory = getSelection().getBase();
				if (factory == null || !factory.getPermissions().allows(Permission.CREATE_FOLDERS))
					return false;
			}
		} catch (ContentException i) {
			// A content failure while reading the selection disables the action instead of
			// propagating.
			return false;
		}

		return true;
	}

	@Override
	public ImageSource getChildren() {
		return new ResourceIcon("NEWSTYLE/folder_10.png");
	}

	@Override
	public ImageSource getDefaultMenu() {
		return new ResourceIcon("NEWSTYLE/folder_16.png");
	}
}
