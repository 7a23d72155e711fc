/*
 * Handles the pencil button in AddPrivateGroupDialog: it opens a password prompt for the group
 * named in the name field, stores the result as the creator's group options and refreshes the
 * dialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WeblinkChangeListener extends SelectionAdapter {
	final AbstractGroupCreator pane;
	final AddPrivateGroupDialog dialog;

	WeblinkChangeListener(final AddPrivateGroupDialog dialog, final AbstractGroupCreator pane) {
		super();
		this.dialog = dialog;
		this.pane = pane;
	}

	@Override
	public void widgetSelected(final SelectionEvent selectionEvent) {
		try {
			final Password2 password = this.promptForWeblink(this.pane);
			this.pane.setGroupOptions(password);
			this.dialog.refresh();
		}
		catch (UserException e) {
			// User errors, including an invalid group name, are shown in the dialog.
			this.dialog.showError(e);
		}
		catch (TaskAbortException e2) {
			// cancelled by the user
		}
	}

	private Password2 promptForWeblink(final AbstractGroupCreator creator) throws TaskAbortException, UserException {
		Password2 password = null;
		try {
			// The name is taken straight from the text field and must be a valid file name before
			// the prompt can open.
			final LongFileName longName = new LongFileName(this.dialog.nameText.getText(), true);
			final PasswordData prompt = new GroupPasswordPrompt(this, new Path(longName), creator.getGroupOptions(), longName);
			final PasswordDialog2 dialog = new PasswordDialog2(this.dialog.getShell(), prompt);
			dialog.open();
			// onThirdChoice runs after open returns, and the password is then read from the prompt
			// object, not from the dialog.
			dialog.onThirdChoice();
			password = prompt.getPassword();
		}
		catch (InvalidFileNameException e) {
			// An invalid name becomes a UserException asking for a valid name first, which
			// widgetSelected then shows.
			throw new UserException(Messages.getString("AddGroupDialog.enterValidNameFirst"), false);
		}
		return password;
	}
}
