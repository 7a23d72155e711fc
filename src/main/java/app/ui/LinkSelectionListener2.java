/*
 * Handles clicks on the dialog's message link: when the event carries text, that text goes to the
 * ImageLookup service's removeImage along with the dialog's display.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkSelectionListener2 extends SelectionAdapter {
	final BaseDialog dialog;

	LinkSelectionListener2(final BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (e.text != null)
			FacadeApplication.getService(ImageLookup.class).removeImage(
					dialog.getDisplay(), e.text);
	}
}
