/*
 * Scheduled runnable that ends discovery on timeout through abortDiscovery.
 */
package app.ui;

class DiscoveryTimeoutTask implements Runnable {

	final DiscoveryPage owner;
	
	DiscoveryTimeoutTask(DiscoveryPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.abortDiscovery();
	}
	
}
