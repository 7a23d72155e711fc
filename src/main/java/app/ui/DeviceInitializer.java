/*
 * Loads a device's infos and refreshes its remote access when authenticated and its welcome status
 * when a local retry is due. It then marks the device initialized, reloads its shares and fires
 * GENERAL and DEVICE_STATE events.
 */
package app.ui;

import java.util.concurrent.TimeUnit;

class DeviceInitializer implements Runnable {
	final NasDevice device;

	DeviceInitializer(NasDevice device) {
		this.device = device;
	}

	@Override public void run() {
		device.loadDeviceInfos();
		if (device.isAuthenticated())
			device.updateRemoteAccessStatus();

		if (device.shouldRetryLocal()) {
			device.updateWelcomeStatus();
		}

		device.initialized = true;
		device.initShares();
		device.fireEvent(Category.GENERAL, null);
		NasDevice.log.debug("initialized device " + device);
		device.fireEvent(Category.DEVICE_STATE, null);
		if (!device.welcomeDone) {
			// Reruns every 30 seconds until welcomeDone is set.
			device.executor.schedule(this, 30, TimeUnit.SECONDS);
		}
	}
}
