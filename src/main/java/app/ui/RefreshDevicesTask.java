/*
 * Runnable that reloads the device table of the given AddDeviceDialog2 when it runs.
 */
package app.ui;

class RefreshDevicesTask implements Runnable {
	final AddDeviceDialog2 dialog;
	RefreshDevicesTask(AddDeviceDialog2 dlg)
	{
		dialog = dlg;
	}
	public void run() {
		dialog.refreshDeviceList();
	}
}
