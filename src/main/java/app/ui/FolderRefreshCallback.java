/*
 * Validates the dialog's model again; a non-null result becomes the pending message, and the
 * pending message is shown in either case.
 */
package app.ui;

class FolderRefreshCallback implements Runnable {

	final DelayedValidationTask owner;

	FolderRefreshCallback(final DelayedValidationTask task) {
		this.owner = task;
	}

	@Override
	public void run() {
		final ValidationResult result = this.owner.owner.getModel().validate();
		if(result != null) {
			this.owner.owner.setPendingMessage(result.getType(), result.getMessage());
	        			}
		this.owner.owner.showPendingMessage();
	}
}
