/*
 * Scheduled runnable that starts the owning device's network check through runTest.
 */
package app.ui;

class DeviceTestStartTask implements Runnable {

	final DeviceConnectionTestPage owner;
	
	DeviceTestStartTask(DeviceConnectionTestPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.runTest();
	}
	
}
