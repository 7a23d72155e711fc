package app.ui;

import com.lanladex.presentation.dialog.preferences.storage.MyStoragePreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class StorageBrowserAdapter extends SelectionAdapter {
	
	final MyStoragePreferencesPagePane pane;

	
	public StorageBrowserAdapter(MyStoragePreferencesPagePane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// Registers an image keyed by the redeemer price label on the display of the event.
		FacadeApplication.getService(ImageLookup.class).addImage(e.display, pane.getStoragePrefs().getRedeemer().getPriceLabel());
		
		
	}
}
