/*
 * Refreshes the local search pane's background on the event it listens to, but only while the pane
 * is visible; hidden panes are left as they are.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.headers.search.LocalSearchHeaderPane;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class LocalSearchVisibilityListener implements Listener {
	final LocalSearchHeaderPane searchPane;

	public LocalSearchVisibilityListener(LocalSearchHeaderPane searchPane) {
		this.searchPane = searchPane;
	}

	@Override
	public void handleEvent(Event e) {
		if (searchPane.isVisible()) {
			LocalSearchHeaderPane.refreshBackground(searchPane);
		}
	}

}
