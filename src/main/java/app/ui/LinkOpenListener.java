/*
 * Selection handler for the link widget in ConnectionOptionsDialog. When the link is selected, it
 * asks the ImageLookup service to remove the image keyed by the link's display and the event text.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

class LinkOpenListener extends SelectionAdapter {

	final Link link;
	final ConnectionOptionsDialog dialog;

	LinkOpenListener(ConnectionOptionsDialog dialog, Link link) {

		this.dialog = dialog;
		this.link = link;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		final ImageLookup lookup = FacadeApplication.getService(ImageLookup.class);
		// For an SWT Link, e.text is the href of the selected anchor, or its label when the anchor
		// has no href.
		lookup.removeImage(link.getDisplay(), e.text);
	}
}
