/*
 * Runnable that calls refresh2 on the overview; CopyRequest queues it through asyncExecWidget when
 * its dumps change.
 */
package app.ui;

class OverviewRefresher implements Runnable {
	final RefreshListener2 overview;
	final CopyRequest facade;

	OverviewRefresher(CopyRequest facade,
			RefreshListener2 overview) {
		this.facade = facade;
		this.overview = overview;
	}

	@Override
	public void run() {
		overview.refresh2();
	}
}
