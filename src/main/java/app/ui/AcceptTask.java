/*
 * Runs group creation through the dialog's model and posts the outcome to the dialog's display
 * thread. On success it queues a CloseTask. On a caught failure it turns the failure into a
 * UserException and queues an ErrorDisplayTask2. Both tasks read this task's dialog and progress
 * fields.
 */
package app.ui;

class AcceptTask implements Runnable {

    final boolean showErrors;
    final InfoDialog progress;
	final AddPublicGroupDialog dialog;

    AcceptTask(AddPublicGroupDialog dialog, boolean showErrors, InfoDialog progress) {
		this.dialog = dialog;
        this.showErrors = showErrors;
        this.progress = progress;
    }

    /**
     * @see Runnable#run()
     */
    public void run() {
        try {
			((AbstractGroupCreator) dialog.getModel()).createGroup(false, false, showErrors);
            // If the dialog was disposed while createGroup ran, the close is skipped, so no queued
            // task touches disposed widgets.
            if (!dialog.getShell().isDisposed()) {
				dialog.getDisplay().asyncExec(new CloseTask(this));
            }
        } catch (TextMessage e) {
            final String alternativeName = e.getText();
            assert alternativeName != null : "alternativeName == null";
            showError(new UserException(Messages.getString("Error.Acceptor.group.nametaken.2", alternativeName), e, false));
        } catch (LettersMessage e) {
            showError(new UserException(Messages.getString("Error.Acceptor.0"), e, false));
        } catch (TextMessage2 e) {
            showError(new UserException(Messages.getString("Error.Acceptor.group.illegal", e.getText()), e, false));
        } catch (UserException e) {
            showError(e);
        } catch (InterruptedException e) {
            // Catching the exception clears the interrupt flag, so it is set again here for code
            // further up the stack.
            Thread.currentThread().interrupt();
            showError(new UserException(e, false));
        } catch (InvalidFileNameException e) {
            showError(new UserException(Messages.getString("Error.Acceptor.0"), e, false));
        }
    }

    /**
     * Every error path ends here. If the shell is already disposed, the error is dropped and the
     * progress dialog is not closed.
     */
    private void showError(UserException e) {
        if (!dialog.getShell().isDisposed()) {
			dialog.getDisplay().asyncExec(new ErrorDisplayTask2(this, e));
        }
    }
}
