/*
 * When the balloon tooltip is disposed, the shell that ToolTipNotifier created for it is disposed
 * too; a shell passed in by the caller is left alone, because givenShell is then non-null.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;

class ToolTipDisposeListener implements DisposeListener {

	final Shell givenShell;
	final Shell ownShell;
	final ToolTipNotifier owner;

	ToolTipDisposeListener(final ToolTipNotifier notifier, final Shell shell, final Shell tempShell) {
		this.owner = notifier;
		this.givenShell = shell;
		this.ownShell = tempShell;
	}

	@Override
	public void widgetDisposed(final DisposeEvent disposeEvent) {
		if (this.givenShell == null) {
					this.ownShell.dispose();
		}
	}
}
