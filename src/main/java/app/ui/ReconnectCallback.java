/*
 * Completion callback for a device connection attempt. Both outcomes clear the device's connecting
 * flag, wake the threads waiting on that flag's monitor, and fire DEVICE_STATE. A success also
 * schedules a refresh, and some failures schedule a delayed reset.
 */
package app.ui;

import com.lanladex.roof.exception.DeviceOfflineException;

class ReconnectCallback implements FutureCallback<Object> {
	final NasDevice device;

	ReconnectCallback(NasDevice owner) {
		device = owner;
	}

	@Override
	public void onSuccess(Object result) {
		// The flag is cleared before notifyAll so that a waiter re-checking WaitTask after it
		// wakes sees false.
		device.connecting.set(false);
		synchronized (device.connecting) {
			device.connecting.notifyAll();
		}
		device.scheduleRefresh();
		device.fireEvent(Category.DEVICE_STATE, null);
	}

	@Override
	public void onFailure(Throwable t) {
		device.connecting.set(false);
		synchronized (device.connecting) {
			device.connecting.notifyAll();
		}
		device.fireEvent(Category.DEVICE_STATE, null);
		// Offline failures are not retried; other failures queue a ResetConnectionTask after the
		// reconnect delay, if the device allows it.
		if (!(t instanceof DeviceOfflineException)) {
			if (device.shouldReconnectOnError()) {
				NasDevice.log.warn("scheduling resetConnection for " + device.getDeviceNode() + ". " + "problem message: " + t.getMessage());
				device.serviceContext.getServices().schedule(device.getReconnectDelay(), new ResetConnectionTask(this));
			}
		}
	}
}
