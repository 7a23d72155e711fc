/*
 * Opens a DevicePasswordDialog on the host pane's shell, waits until it closes, then stores the
 * dialog's result code in resultHolder[0] so the caller can read it afterwards.
 */
package app.ui;

class DevicePasswordTask implements Runnable {
		
	final DevicePasswordFacade model;
		
	final Integer[] resultHolder;
		
	final DiscoveryProgressPane host;
		
	DevicePasswordTask(DiscoveryProgressPane host, DevicePasswordFacade model,
			Integer[] resultHolder) {
		this.host = host;
		this.model = model;
		this.resultHolder = resultHolder;
	}
		
	public void run() {
		DevicePasswordDialog dialog;
		dialog = new DevicePasswordDialog(this.host.getControl().getShell(), this.model);
		dialog.open();
		dialog.waitForClose();
		this.resultHolder[0] = Integer.valueOf(dialog.getResult());
	}

}
