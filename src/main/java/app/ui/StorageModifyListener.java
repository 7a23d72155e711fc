/*
 * Modify listener that, on every text change, asks the pane to update whether redeeming is
 * enabled.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class StorageModifyListener implements ModifyListener {

	final MyStoragePreferencesPagePane pane;

	public StorageModifyListener(MyStoragePreferencesPagePane 	pane) {
		this.pane = pane;
	}
	
	@Override
	public void modifyText(ModifyEvent e) {
		MyStoragePreferencesPagePane.accessUpdateRedeemEnabled(pane);	
	}
}
