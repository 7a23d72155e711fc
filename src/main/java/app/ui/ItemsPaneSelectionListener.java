/*
 * Redraws the whole pane on every selection event so the new selection shows; default selection
 * events are ignored.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * redraws the pane when a selection event arrives
 *
 */

public class ItemsPaneSelectionListener implements SelectionListener {

	final ItemsPane pane;

	public ItemsPaneSelectionListener(ItemsPane itemsPane) { 
		pane = itemsPane;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	public void widgetSelected(SelectionEvent e) {
		pane.redraw();
	}	
}
