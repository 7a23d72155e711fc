package app.ui;

import com.lanladex.presentation.browser.bars.BackgroundProgresserComposite;

/**
 * Adds an indicator for one progress to the status bar; runs on the display thread. The
 * indicator removes itself when the progress finishes.
 */
class ProgressAttachTask implements Runnable {
	final StatusBarAsyncListener owner;
	final ProgressModel model;

	ProgressAttachTask(StatusBarAsyncListener owner, ProgressModel model) {
		this.owner = owner;
		this.model = model;
	}

	@Override
	public void run() {
		if (!owner.parent.isDisposed()) {
			new BackgroundProgresserComposite(owner.parent, model, new StatusBarLeftClickListener(owner.statusBar));
			owner.parent.getParent().layout(true, true);
		}
	}
}
