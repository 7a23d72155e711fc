/*
 * Launches the selected link's text through the ImageLookup service on the event's display. The
 * text is used as it arrives, with no resolving against the pane.
 */
package app.ui;

import com.lanladex.presentation.dialog.HeaderPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class HeaderPaneSelectionListener extends SelectionAdapter {
	final HeaderPane pane;

	public HeaderPaneSelectionListener(HeaderPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		ImageLookup lookup = FacadeApplication.getService(ImageLookup.class);
		lookup.launchUrl(e.display, e.text, false);						
	}
}
