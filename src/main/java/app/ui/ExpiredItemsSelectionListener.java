/*
 * Refills the pane's tables from the expired-items checkbox, then writes its state to the page
 * settings, which fillContent reads to preselect the checkbox.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpiredItemsSelectionListener extends SelectionAdapter {
	final StorageDetailsPane pane;
	
	final StorageDetailsPage account;
	
	ExpiredItemsSelectionListener(StorageDetailsPane p, StorageDetailsPage a) {
		this.pane = p;
		this.account = a;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.refreshTables();
		account.getSettings().setShowExpired(pane.expiredItemsButton.getSelection());
	}
}
