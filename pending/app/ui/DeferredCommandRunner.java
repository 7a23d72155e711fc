package app.ui;

/**
 * Reads the group's first member before navigating; if that throws or is interrupted, navigation
 * is skipped.
 */
class DeferredCommandRunner implements Runnable {

	final NavigationState state;
	final MemberGroup user;

	DeferredCommandRunner(NavigationState state, MemberGroup group) {
		this.state = state;
		user = group;
	}

	public void run() {
		try {
			user.getMember(0);
			state.navigateTo(
					new GroupNode2(state.context.getHost(), user), null);
		} catch (ItemException2 e) {
		} catch (InterruptedException e) {
		}
	}

}
