/*
 * Re-enables the pane's footer cancel button and closes the owner's progress dialog once
 * cancelling ends.
 */
package app.ui;

class CancelProgressReset implements Runnable {
	final SubscriptionCancelListener owner;
	
	CancelProgressReset(SubscriptionCancelListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.pane.getFooterPane().getCancelButton().setEnabled(true);
		this.owner.progressDialog.close();
	}
}
