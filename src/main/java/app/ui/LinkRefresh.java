/*
 * Calls setStatusImage again, which can dispose the label when the item has no share or access or
 * is deleted, hence the disposal checks before layout and pack.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class LinkRefresh implements Runnable {
	final LinkListener listener;

	LinkRefresh(LinkListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.setStatusImage(listener.label, listener.item);
		if (!listener.label.isDisposed()) {
			Shell shell = listener.label.getShell();
			listener.label.getParent().layout(new Control[] {listener.label});
			if (!shell.isDisposed())
				shell.pack();
		}
	}
}
