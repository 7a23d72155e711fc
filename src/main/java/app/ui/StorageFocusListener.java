/*
 * Focus listener that makes the pane's redeem button the shell default while focus is held, and
 * restores the earlier default button when focus is lost.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Button;

public class StorageFocusListener implements FocusListener {

	private Button defaultButton = null;
	
	final MyStoragePreferencesPagePane pane;

	
	public StorageFocusListener(MyStoragePreferencesPagePane pane) {
		this.pane = pane;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// The current default is remembered only when it is not already the redeem button, so a
		// repeated focus gain does not overwrite the saved button with the redeem button.
		if(pane.getParent().getShell().getDefaultButton() != MyStoragePreferencesPagePane.accessRedeemButton(pane))
			defaultButton = pane.getParent().getShell().getDefaultButton();
		pane.getParent().getShell().setDefaultButton(MyStoragePreferencesPagePane.accessRedeemButton(pane));
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Stays null if no other default button was seen, in which case the redeem button remains
		// the default.
		if(defaultButton != null)
			pane.getParent().getShell().setDefaultButton(defaultButton);
	}

}
