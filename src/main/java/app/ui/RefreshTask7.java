/*
 * Runnable that, when run, calls refresh on the GroupTreeController it holds.
 */
package app.ui;

class RefreshTask7 implements Runnable {

	private final GroupTreeController refreshable;
		RefreshTask7(GroupTreeController refreshable) {
		this.refreshable = refreshable;
	}

	/*
	 * @see Runnable#run()
	 */
	@Override
	public void run() {
		refreshable.refresh();
	}

}
