package app.ui;

import com.lanladex.presentation.dialog.preferences.general.FsiPropertiesPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener that refreshes a properties pane on selection.
 *
 */
public class PropertiesSelectionListener extends SelectionAdapter {
	
	/**
	 * The properties pane to refresh.
	 */
	final FsiPropertiesPane pane;
	
	/**
	 * Creates the listener.
	 * @param pane The properties pane to refresh.
	 */
	public PropertiesSelectionListener(final FsiPropertiesPane pane) {
		// The pane is kept and refreshed on each selection event.
		this.pane = pane;
	}

	/**
	 * {@inheritDoc}
	 */
	public void widgetSelected(final SelectionEvent e) {
        // Any selection reloads the whole pane content.
        FsiPropertiesPane.refreshContent(pane);
	}
}
