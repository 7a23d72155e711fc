/*
 * Runs the owning SelectorDriver's loop and uses the driver's description as its own.
 */
package app.ui;

class SelectorThread extends Thread {
	final SelectorDriver owner;

	SelectorThread(SelectorDriver owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.runLoop();
	}
	
	@Override
	public String toString() {
		return owner.toString();
	}
}
