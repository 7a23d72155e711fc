package app.ui;

/**
 * Waits for the answer to a contact request; the request carries no value, so only its
 * completion or failure is reported.
 */
public class ContactFuture extends AbstractIndex<Void> implements ActionCallback {

	@Override
	public void perform() {
		super.complete();
	}
}
