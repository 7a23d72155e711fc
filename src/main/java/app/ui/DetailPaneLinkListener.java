/*
 * When a link in a detail pane is selected, resolves the link text against the pane and passes the
 * result to the ImageLookup service to launch on the pane's display.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.DetailPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class DetailPaneLinkListener extends SelectionAdapter {
	final DetailPane pane;

	public DetailPaneLinkListener(DetailPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// A selection event that carries no link text is ignored.
		if (e.text != null) {
			ImageLookup lookup = FacadeApplication.getService(ImageLookup.class);
			lookup.launchUrl(pane.getDisplay(), DetailPane.resolveLink(pane, e.text), false);						
		}
	}
}
