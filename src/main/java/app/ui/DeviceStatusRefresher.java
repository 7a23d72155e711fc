/*
 * Re-points the facade at the base node of the browser's current selection each time it runs.
 */
package app.ui;

class DeviceStatusRefresher implements Runnable {

	final RoofDeviceStatusFacade facade;

	DeviceStatusRefresher(RoofDeviceStatusFacade facade) {
		this.facade = facade;
	}

	@Override
	public void run() {
		facade.setDevice(facade.context.getBrowserState().getSelection().getBaseNode());
	}
}
