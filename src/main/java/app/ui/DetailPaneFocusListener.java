/*
 * Gives keyboard focus to whichever widget raised the event. That widget must be a Control because
 * of the cast, and the stored pane is never read.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.DetailPane;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DetailPaneFocusListener 
	implements Listener {
	final DetailPane pane;

	public DetailPaneFocusListener(DetailPane pane) {
		this.pane = pane;
	}

	@Override
	public void handleEvent(Event event) {
		((Control) event.widget).setFocus();
	}
}
