/*
 * Scheduled runnable that ends the owning connection test through shutdownTest.
 */
package app.ui;

class ConnectionTestAbortTask implements Runnable {

	final ConnectionTestPage owner;
	
	ConnectionTestAbortTask(ConnectionTestPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.shutdownTest();
	}
	
}
