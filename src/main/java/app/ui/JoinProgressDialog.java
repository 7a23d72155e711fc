package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Shows a join request as in progress over the shell until the group answers; an error is then
 * shown in the browser context. The answer may arrive off the UI thread.
 */
class JoinProgressDialog implements MembersListener {

	private final Shell shell;
	private final BrowserContext context;
	private final InfoDialog dialog;

	JoinProgressDialog(Shell shell, String header, String description, BrowserContext context) {
		this.shell = shell;
		this.context = context;
		this.dialog = new InfoDialog(shell, null, header + "\n\n" + description);
	}

	@Override
	public void onError(final UserException error) {
		if (shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				dialog.close();
				if (error != null) {
					context.showError(error);
				}
			}
		});
	}
}
