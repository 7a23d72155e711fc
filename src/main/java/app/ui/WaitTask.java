/*
 * Wait condition that holds once the device is no longer connecting.
 */
package app.ui;

class WaitTask implements Condition2 {
	final NasDevice device;

	WaitTask(NasDevice owner) {
		device = owner;
	}

	@Override
	public boolean evaluate() {
		return !device.connecting.get();
	}
}
