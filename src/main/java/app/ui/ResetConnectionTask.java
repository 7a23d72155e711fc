/*
 * Delayed retry that resets the device connection if reconnecting on error is still allowed when
 * it runs.
 */
package app.ui;

class ResetConnectionTask implements Runnable {
	final ReconnectCallback owner;

	ResetConnectionTask(ReconnectCallback rc) {
		owner = rc;
	}

	@Override
	public void run() {
		if (owner.device.shouldReconnectOnError()) {
			owner.device.resetConnection(false);
		}
	}
}
