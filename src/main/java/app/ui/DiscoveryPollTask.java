/*
 * Polls the owning page: it blocks run for 10000 ms, then calls run every 3000 ms until an
 * interrupt ends the loop.
 */
package app.ui;

class DiscoveryPollTask implements Runnable {

	final DiscoveryPage owner;
	
	DiscoveryPollTask(DiscoveryPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			owner.discoveryReady = true;
			Thread.sleep(10000);
			owner.discoveryReady = false;
			while(true){
				owner.run();
				Thread.sleep(3000);
			}
		} catch(InterruptedException exception) {
			return;
		}
	}
}
