/*
 * Debug action that flushes the base object when nothing is selected, and otherwise flushes each
 * selected folder. It then reports success, or the service error message, in a dialog.
 */
package app.ui;

public class DebugCheckCryptreeAction extends MenuAction {

	@Override
	public String getName() {
		return Messages.getString("DebugCheckCryptreeAction.0");
	}

	@Override
	protected void performAction(final FileSelection object, final int mode) throws ContentException {
		String alert;
		try {
			final AbstractFileItem2[] file = object.getItems();
			if (file.length == 0) {
				object.getBaseObject().flushAll();
			} else {
				// Items that are not folders are skipped.
				for (final AbstractFileItem2 element : file) {
					if (element instanceof FolderItem2) {
						((FolderItem2) element).flushAll();
					}
				}
			}
			alert = Messages.getString("DebugCheckCryptreeAction.1");
		} catch (final ServiceException e) {
			e.printStackTrace();
			alert = e.getMessage();
		}
		getApplication().showMessage(getShell(), Messages.getString("DebugCheckCryptreeAction.2"), alert);
	}
}
