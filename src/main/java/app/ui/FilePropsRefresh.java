/*
 * Calls setFilePropertiesText again, so the "..." placeholder is replaced once the description can
 * be read, then lays out the label and repacks the shell.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class FilePropsRefresh implements Runnable {
	final FilePropsListener listener;

	FilePropsRefresh(FilePropsListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.setFilePropertiesText(listener.label, listener.item);
		listener.label.getParent().layout(new Control[] {listener.label});
		listener.label.getShell().pack();
	}
}
