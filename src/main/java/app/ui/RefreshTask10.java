/*
 * Timer task that requests a ONE_MINUS_NINE refresh, then reschedules itself every 600000 ms.
 */
package app.ui;

class RefreshTask10
		implements Runnable {
	final NotificationRefresher2 owner;

	RefreshTask10(final NotificationRefresher2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.requestRefresh(ElementKey.ONE_MINUS_NINE);
		owner.context.getTimers().schedule(600000, this);
	}
}
