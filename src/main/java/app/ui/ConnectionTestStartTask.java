/*
 * Scheduled runnable that starts the owning page's connection check through runTest.
 */
package app.ui;

class ConnectionTestStartTask implements Runnable {

	final ConnectionTestPage owner;
	
	ConnectionTestStartTask(ConnectionTestPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.runTest();
	}
	
}
