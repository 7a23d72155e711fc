/*
 * Runs on the display thread after a content event to retry TipPopupBase.loadTip on the same
 * header and then reposition the tip shell, doing nothing if the header is already disposed.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class TooltipRefresher implements Runnable {
	final TooltipContentListener listener;

	TooltipRefresher(TooltipContentListener tooltipContentListener) {
		this.listener = tooltipContentListener;
	}

	@Override
	public void run() {
		if (!listener.header.isDisposed()) {
			try {
				// The shell is captured before loadTip because loadTip may dispose the header,
				// after which the header can no longer be asked for its shell.
				Shell shell = listener.header.getShell();
				listener.owner.loadTip(listener.header, listener.content, listener.control, listener.point, listener.index);
				listener.owner.positionTip(shell, listener.control, listener.point, listener.index);
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
