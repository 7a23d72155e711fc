/*
 * Scheduled runnable that ends the owning device test through shutdownTest.
 */
package app.ui;

class DeviceTestAbortTask implements Runnable {

	final DeviceConnectionTestPage owner;
	
	DeviceTestAbortTask(DeviceConnectionTestPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.shutdownTest();
	}
	
}
