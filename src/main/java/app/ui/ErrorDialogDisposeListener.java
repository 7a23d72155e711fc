/*
 * Runs once when the error shell is disposed: it disposes the footer's icons, asks the facade to
 * resend the report, then disposes the dialog's bold font.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ErrorDialogDisposeListener implements DisposeListener {
	final ErrorDialogFacade info;

	final ErrorDialog dialog;

	ErrorDialogDisposeListener(
		final ErrorDialog dialog,
		final ErrorDialogFacade info
	) {
		this.dialog = dialog;

		this.info = info;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		dialog.footer.disposeIcons();
		info.resendReport();
		dialog.boldFont.dispose();
	}
}
