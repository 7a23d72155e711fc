/*
 * On selection, calls the pane's callInviteFromField and then callUpdateToolItems helpers; a
 * UserException from the first skips the second, and any UserException goes to the pane's
 * showError.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Handles pro user changes. */
public class ProUsersApplyListener extends SelectionAdapter {
	final ProUsersConfigurationPagePane pane;
	
	public ProUsersApplyListener(ProUsersConfigurationPagePane pane) {
		this.pane  = pane;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			ProUsersConfigurationPagePane.callInviteFromField(pane);
			ProUsersConfigurationPagePane.callUpdateToolItems(pane);
		} catch (UserException e1) {
			pane.showError(e1);
		}
	}
}
