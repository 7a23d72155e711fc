/*
 * Locks the subscription controls while a task runs. onStart disables the button and link
 * directly, so it must be called on the UI thread. Success re-enables the link and failure posts a
 * ButtonEnabler, both through asyncExec, so those calls may come from any thread.
 */
package app.ui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;

final class ProgressCallbacks implements TaskCallback {
	final Button cancelButton;
	final Link link;
	private final Display display;

	public ProgressCallbacks(final Display display, final Button cancelButton, final Link link) {
		this.cancelButton = cancelButton;
		this.link = link;
		this.display = display;
	}

	@Override
	public void onStart() {
		cancelButton.setEnabled(false);
		link.setEnabled(false);
	}

	@Override
	public void onSuccess() {
		display.asyncExec(new LinkEnableTask(this));
	}

	@Override
	public void onFailure() {
		display.asyncExec(new ButtonEnabler(this));
	}
}
