/*
 * Selection adapter that disables the redeem code text and the redeem button, then passes the
 * entered code to the StoragePropertiesPage handler's redeemCode.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class StorageApplyAdapter extends SelectionAdapter {
	
	final MyStoragePreferencesPagePane pane;

	final StoragePropertiesPage handler;
	
	public StorageApplyAdapter(MyStoragePreferencesPagePane pane, StoragePropertiesPage handler) {
		super();
		this.pane = pane;
		this.handler = handler;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// Both widgets are disabled before redeemCode runs; nothing in this class re-enables them.
		MyStoragePreferencesPagePane.accessRedeemCodeText(pane).setEnabled(false);
		MyStoragePreferencesPagePane.accessRedeemButton(pane).setEnabled(false);
		handler.redeemCode(MyStoragePreferencesPagePane.accessRedeemCodeText(pane).getText());
	}
}
