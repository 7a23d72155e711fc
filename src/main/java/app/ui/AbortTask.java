/*
 * Runnable that reports a registration timeout to the owning page when its scheduler fires.
 */
package app.ui;

class AbortTask implements Runnable {
	final DeviceRegistrationPage owner;

	AbortTask(DeviceRegistrationPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onRegistrationTimeout();
	}
}
