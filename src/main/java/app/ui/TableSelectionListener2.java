/*
 * Selection listener on the device table that makes AddDeviceDialog2 re-evaluate, through
 * updateState, whether the dialog can complete.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Updates the dialog state on selection change.
 */
class TableSelectionListener2 extends SelectionAdapter {
	final AddDeviceDialog2 dialog;
	TableSelectionListener2(AddDeviceDialog2 addDeviceDialog2) {
		dialog = addDeviceDialog2;
	}

	public void widgetSelected(SelectionEvent event) {
		dialog.updateState();
	}
}
