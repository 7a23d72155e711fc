/*
 * Replays a deferred notifyEnabled on its owner once the SWT display thread runs it.
 */
package app.ui;

class EnabledRunnable
implements Runnable {

	final boolean enabled;

	final MenuSubmenuModel owner;

	EnabledRunnable(MenuSubmenuModel owner, boolean enabled) {
		this.owner = owner;
		this.enabled = enabled;
	}

    @Override
	public void run() {
		owner.notifyEnabled(enabled);
	}

}
