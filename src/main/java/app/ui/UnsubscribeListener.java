/*
 * Asks the panel to confirm and perform the unsubscribe when the button is pressed; default
 * selection does nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class UnsubscribeListener implements SelectionListener {
	final SubscriptionPanel owner;

	UnsubscribeListener(final SubscriptionPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.confirmUnsubscribe();
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
		// NOP
	}

}
