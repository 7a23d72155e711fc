/*
 * Runs the owner's validation check against the private-group dialog's model. Only for a non-null,
 * valid result does it set that result's type and message as the pending message and show it.
 */
package app.ui;

class ApplyResultRunnable implements Runnable {

	final ValidateAndRunRunnable owner;

	ApplyResultRunnable(ValidateAndRunRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ValidationResult validationresult = this.owner.dialog
				.getModel().validate(this.owner.condition);
		if ((validationresult != null) && validationresult.isValid()) {
			this.owner.dialog.setPendingMessage(validationresult.getType(), validationresult.getMessage());
			this.owner.dialog.showPendingMessage();
		}
	}
}
