/*
 * Wraps an SWT MessageBox. When no parent shell is given it creates one and disposes it after open
 * returns, so the caller gets back only the result code.
 */
package app.ui;

import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class MessageDialog2 {
	private boolean ownsShell;
	private MessageBox messageBox;

	public MessageDialog2(int style) {
		this(null, style);
	}

	public MessageDialog2(Shell shell, int style) {
		// Ownership is recorded only for a shell created here, so a caller's shell is never
		// disposed by open.
		this(shell == null ? new Shell() : shell, style, shell == null);
	}

	private MessageDialog2(Shell shell, int style, boolean ownsShell) {
		this.ownsShell = ownsShell;
		this.messageBox = new MessageBox(shell, style);
	}

	public int open() {
		int result = this.messageBox.open();
		if (this.ownsShell) {
			this.messageBox.getParent().dispose();
		}
		return result;
	}

	public void setMessage(String string) {
		this.messageBox.setMessage(string);
	}

	public void setText(String string) {
		this.messageBox.setText(string);
	}
}
