package app.ui;

/**
 * Runs on the UI thread when no account is configured yet: opens the welcome window and then the
 * account dialog.
 */
class LoginDialogTask implements Runnable {
	final LoginDialog dialog;

	LoginDialogTask(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			dialog.attemptLogin(dialog.getModel(), false);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
