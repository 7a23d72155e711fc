/*
 * Receives the outcome of authenticating to a NasDevice and acts on the device it was built with.
 * A false result and a thrown failure both end only in a warning.
 */
package app.ui;

/**
 * Reloads the shares and, on a new successful authentication, updates the remote access state.
 */
class AuthenticationCallback implements FutureCallback<Boolean> {
	final boolean reportResult;
	final NasDevice device;

	AuthenticationCallback(NasDevice device, boolean reportResult) {
		this.device = device;
		this.reportResult = reportResult;
	}

	@Override
	public void onSuccess(Boolean result) {
		device.initShares();
		// When reportResult is true, a true result takes neither branch, so only the shares are
		// reloaded.
		if (!reportResult && result) {

			NasDevice.log.debug("authenticated to device " + device.getDeviceNode());
			device.updateRemoteAccessStatus();

			device.fireEvent(Category.GENERAL, null);

		} else if (!result) {
			NasDevice.log.warn("Could not authenticate to device " + device.getDeviceNode());
		}
	}

	@Override
	public void onFailure(Throwable t) {
		NasDevice.log.warn("Could not authenticate to device " + device.getDeviceNode(), t);
	}
}
