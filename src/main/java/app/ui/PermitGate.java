package app.ui;

import java.util.concurrent.Semaphore;

/**
 * A single permit that only an enabled gate hands out: acquireLock returns true to the one caller
 * that holds it until releaseLock.
 */
public class PermitGate {

	private final boolean enabled;
	private final Semaphore permit = new Semaphore(1);

	public PermitGate(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean acquireLock() {
		return enabled && permit.tryAcquire();
	}

	public void releaseLock() {
		permit.release();
	}
}
