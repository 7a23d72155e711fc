package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Looks for fragment files of a newly opened window's session off the display thread and shows
 * the fragment files dialog if there are any.
 */
class FilesChecker implements Runnable {
	final BrowserLauncher launcher;

	FilesChecker(BrowserLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		BrowserContext context = launcher.view;
		if (context == null) {
			return;
		}
		final ErrorDetail detail = new ErrorDetail(context);
		if (detail.hasEntries()) {
			final Control control = ((ShellView) context.getListener()).getControl();
			FacadeApplication.asyncExecWidget(control, new Runnable() {
				@Override
				public void run() {
					FacadeApplication.getRootApp().showErrorDetail(control.getShell(), detail);
				}
			});
		}
	}
}
