/*
 * Defers each progress model through FacadeApplication.asyncExec as a ProgressAttachTask built
 * with this listener, so attach does no attaching itself.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import org.eclipse.swt.widgets.Composite;

public class StatusBarAsyncListener implements ProgressListener2 {
	final StatusBar statusBar;
	final Composite parent;

	public StatusBarAsyncListener(StatusBar statusBar, Composite parent) {
		this.statusBar = statusBar;
		this.parent = parent;
	}

	@Override
	public void attach(final ProgressModel pm) {
		FacadeApplication.asyncExec(new ProgressAttachTask(this, pm));
	}
}
