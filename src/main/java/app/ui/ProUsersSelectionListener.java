/*
 * On any selection event, ignores the event details and calls the static callUpdateToolItems
 * helper for the pane fixed at construction.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Handles pro user selections. */
public class ProUsersSelectionListener extends SelectionAdapter {
	final ProUsersConfigurationPagePane pane;
	
	public ProUsersSelectionListener(ProUsersConfigurationPagePane pane) {
		this.pane  = pane;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		ProUsersConfigurationPagePane.callUpdateToolItems(pane);
	}
}
