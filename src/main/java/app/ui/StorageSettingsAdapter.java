/*
 * Selection adapter that opens a StorageDetailsPane over the pane's shell, built from a newly
 * created details page, then calls onThirdChoice on it.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class StorageSettingsAdapter extends SelectionAdapter {

	final MyStoragePreferencesPagePane pane;

	public StorageSettingsAdapter(MyStoragePreferencesPagePane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		StorageDetailsPane dialog = new StorageDetailsPane(pane.getShell(), pane.getStoragePrefs().createDetailsPage());
		dialog.open();
		// onThirdChoice is called only after open() has returned.
		dialog.onThirdChoice();
	}
}
