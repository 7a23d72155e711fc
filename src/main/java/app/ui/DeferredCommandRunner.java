/*
 * Runnable that waits on a group, then navigates the browser to a node for it; a content error or
 * an interrupt quietly skips the navigation.
 */
package app.ui;

class DeferredCommandRunner implements Runnable {

	final NavigationState state;
	final Group2 user;

	DeferredCommandRunner(NavigationState state, Group2 group) {
		this.state = state;
		user = group;
	}

	public void run() {
		try {
			user.waitFor(0);
			state.navigateTo(
					new GroupNode2(state.getBrowserContext().getHost(), user), null);
		} catch (ContentException e) {
		} catch (InterruptedException e) {
		}
	}

}
