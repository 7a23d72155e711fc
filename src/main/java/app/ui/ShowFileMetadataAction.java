/*
 * Shows a text dialog with the single selected item and its sharing info. The action is enabled
 * only when the selection yields a single item.
 */
package app.ui;

public class ShowFileMetadataAction extends MenuAction {

	@Override
	public String getName() {
		return "Show file metadata";
	}

	@Override
	protected void performAction(final FileSelection object, final int mode) {
		// Relies on checkEnabled; a null single item here would throw NullPointerException.
		final AbstractFileItem2 item = object.getSingleItem();
		final String info = "Generic metadata of " + item + ":\n"
				+ item.getSharingInfo();
		getApplication().showText(getShell(), info);
	}

	@Override
	protected boolean checkEnabled() {
		return getSelection().getSingleItem() != null;
	}
}
