/*
 * Drives the UI around a subscription cancel: onStart disables the footer cancel button and opens
 * a buttonless info dialog with an hourglass icon, and onSuccess and onFailure both queue a
 * CancelProgressReset on the display thread to undo this.
 */
package app.ui;

import org.eclipse.swt.SWT;

class SubscriptionCancelListener implements TaskCallback {
	final StorageDetailsPane pane;
	
	InfoDialog progressDialog;
	
	SubscriptionCancelListener(StorageDetailsPane pane) {
		this.pane = pane;
		this.progressDialog = null;
	}
	
	@Override
	public void onSuccess() {
		scheduleUiReset();
	}

	@Override
	public void onStart() {
		pane.getFooterPane().getCancelButton().setEnabled(false);
		this.progressDialog = new InfoDialog(
				pane.getShell(),
				new ResourceIcon("NEWSTYLE/hourglass_16.png"),
				Messages.getString("StorageDetails.cancelingSubscription"),
				SWT.NONE,
				false);
	}

	@Override
	public void onFailure() {
		scheduleUiReset();
	}

	private final void scheduleUiReset() {
		pane.getDisplay().asyncExec(new CancelProgressReset(this));
	}
}
