/*
 * Every resize of the watched control recomputes the detail pane's layout through
 * DetailPane.updateLayout.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.DetailPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

public class DetailPaneResizeListener extends ControlAdapter {
	final DetailPane pane;

	public DetailPaneResizeListener(DetailPane pane) {
		this.pane = pane;
	}

	@Override
	public void controlResized(ControlEvent e) {
		DetailPane.updateLayout(pane);
	}	
}
