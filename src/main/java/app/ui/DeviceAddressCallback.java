/*
 * Listener for a device's address lookup. Success and failure alike fire one GENERAL file event
 * with null arguments on the stored listener. The resolved address is ignored here, because
 * DeviceDetails.getAddressText reads it from the lookup itself.
 */
package app.ui;

import java.net.InetSocketAddress;

class DeviceAddressCallback implements ResultCallback5<InetSocketAddress, Exception> {

	final FileEventListener callback;
	final DeviceDetails owner;

	DeviceAddressCallback(DeviceDetails owner, FileEventListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onAddress(final InetSocketAddress addr) {
		callback.onFileEvent(null, Category.GENERAL, null);
	}

	@Override
	public void onFailure(Exception error) {
		callback.onFileEvent(null, Category.GENERAL, null);
	}

	@Override
	public void onSuccess(InetSocketAddress value) {
		onAddress(value);
	}

}
