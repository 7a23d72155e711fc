/*
 * Runnable queued by FindGroupsSummaryPage.refresh2 that sets the label to the result page's
 * summary and lays out the label's parent again. A UserException from getSummary opens an
 * ErrorDialog2 and waits for it to close.
 */
package app.ui;

class SummaryUpdateTask implements Runnable {
	
	final FindGroupsSummaryPage owner;

	SummaryUpdateTask(FindGroupsSummaryPage owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.summaryLabel.setText(owner.getSummaryPage().getSummary());
			owner.summaryLabel.getParent().layout(true);
		} catch (UserException e) {
			ErrorDialog2 dialog = new ErrorDialog2(owner.summaryLabel.getShell(), e);
			dialog.open();
			dialog.waitForClose();
		} catch (InterruptedException e) {
			// An interrupt during the wait restores the thread's interrupt flag instead of
			// discarding it.
			Thread.currentThread().interrupt();
		}
	}
}
