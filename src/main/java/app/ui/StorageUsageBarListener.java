/*
 * Passes each SWT event it receives to StorageUsageBar.accessRebuildImage for the bar given at
 * construction, ignoring the event contents.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.storage.StorageUsageBar;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class StorageUsageBarListener implements Listener {
	final StorageUsageBar bar;
	
	public StorageUsageBarListener(StorageUsageBar bar) {
		this.bar  = bar;
	}
	
	@Override
	public void handleEvent(Event e) {
		StorageUsageBar.accessRebuildImage(bar);
	}
}
