package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

public class ItemsPaneFocusListener implements FocusListener {

	final ItemsPane pane; 

	public ItemsPaneFocusListener(ItemsPane browser ) {
		pane = browser;
	}

	/**
	 * Renderer focus and the selection handler are both updated before the refresh, so the refresh
	 * draws the new focus state.
	 */
	public void focusGained(FocusEvent e) {		
		// manage focus state of renderes
		pane.getCanvas().updateSelection();

		// activate the selection handler
		ItemsPane.browserOf(pane).getSelectionHandler().setActive(true);

		// refresh all focus-based visual states
		pane.refresh();
	}

	/**
	 * Mirrors focusGained, turning the selection handler off so it stops reacting while the pane
	 * is unfocused.
	 */
	public void focusLost(FocusEvent e) {
		
		// manage focus state of renderes
		pane.getCanvas().updateSelection();

		// deactivate the selection handler
		ItemsPane.browserOf(pane).getSelectionHandler().setActive(false);        

		// refresh all focus-based visual states
		pane.refresh();
	}

}
