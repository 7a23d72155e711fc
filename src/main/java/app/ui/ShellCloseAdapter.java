/*
 * Closes the shell on selection and then disposes it, so the window goes away even if a close
 * listener vetoes the close.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

final class ShellCloseAdapter extends SelectionAdapter {
	final Shell shell;

	ShellCloseAdapter(Shell shell) {
		this.shell = shell;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		shell.close();
		shell.dispose();
	}
}
