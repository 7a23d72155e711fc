/*
 * Asks the private-group dialog's model to create a group with two caller flags and false as the
 * third argument, then reports back on the display thread. Success posts a CloseOnSuccessRunnable.
 * Each known failure is turned into a UserException with a message and posted as a
 * ShowErrorRunnable. Nothing is posted once the dialog shell is disposed.
 */
package app.ui;

class GroupCreateTask implements Runnable {
	/**
	 * Assertions follow the AddPrivateGroupDialog class's assertion status.
	 */
	private static final boolean assertionsDisabled = !AddPrivateGroupDialog.class
			.desiredAssertionStatus();

	final boolean flagOne;
	final boolean flagTwo;

	final InfoDialog progress;
	final AddPrivateGroupDialog dialog;

	GroupCreateTask(AddPrivateGroupDialog dialog, boolean flagOne, boolean flagTwo,
			InfoDialog progress) {
		this.dialog = dialog;
		this.flagOne = flagOne;
		this.flagTwo = flagTwo;
		this.progress = progress;
	}

	@Override
	public void run() {
		try {
			this.dialog.getModel().createGroup(this.flagOne, this.flagTwo,
					false);
			if (!this.dialog.getShell().isDisposed()) {
				this.dialog
						.getDisplay()
						.asyncExec(new CloseOnSuccessRunnable(this));
			}
		} catch (TextMessage nameTaken) {
			String altName = nameTaken.getText();
			// A name-taken failure must carry an alternative name, which fills the message; with
			// assertions on, a null name throws.
			if (!GroupCreateTask.assertionsDisabled && (altName == null)) {
				throw new AssertionError("alternativeName == null");
			}
			this.reportError(new UserException(Messages.getString(
					"Error.Acceptor.group.nametaken.2", altName), nameTaken, false));
		} catch (final LettersMessage lettersError) {
			this.reportError(new UserException(Messages
					.getString("Error.Acceptor.0"), lettersError, false));
		} catch (final TextMessage2 illegalName) {
			this.reportError(new UserException(Messages.getString(
					"Error.Acceptor.group.illegal", illegalName.getText()),
					illegalName, false));
		} catch (final UserException feedback) {
			this.reportError(feedback);
		} catch (final InterruptedException e) {
			// Restores the interrupt flag before reporting the failure.
			Thread.currentThread().interrupt();
			this.reportError(new UserException(e, false));
		} catch (final InvalidFileNameException badName) {
			this.reportError(new UserException(Messages.getString("Error.Acceptor.0"),
					badName, false));
		}
	}

	private void reportError(UserException m) {
		if (!this.dialog.getShell().isDisposed()) {
			this.dialog.getDisplay().asyncExec(new ShowErrorRunnable(this, m));
		}
	}
}
