/*
 * Handles the subscription link. Only a selection whose event text is "subscribe" acts, passing
 * the model's price label and the event's display to the ImageLookup service's addImage. Default
 * selection does nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SubscribeLinkListener implements SelectionListener {
	final SubscriptionPanel owner;
	
	SubscribeLinkListener(final SubscriptionPanel owner) { this.owner = owner; }

	@Override
	public void widgetSelected(final SelectionEvent e) {
		if ("subscribe".equals(e.text)) { //NON-NLS
			final ImageLookup lookup = FacadeApplication.getService(ImageLookup.class);
			lookup.addImage(e.display, owner.model.getPriceLabel());
		}
	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
	}

}
