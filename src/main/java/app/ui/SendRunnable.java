/*
 * Runs the page's invitation sending as a scheduled task.
 */
package app.ui;

class SendRunnable implements Runnable {

	final InviteProgressPage page;

	SendRunnable(InviteProgressPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		try {
			page.sendInvitations();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the executor can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
