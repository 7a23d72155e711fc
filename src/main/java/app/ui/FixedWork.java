package app.ui;

/**
 * Work source whose total is known from the start, so it is never still being calculated.
 */
public class FixedWork implements WorkSource {

	private final long totalWork;

	public FixedWork(long totalWork) {
		this.totalWork = totalWork;
	}

	@Override
	public long getTotalWork() {
		return totalWork;
	}

	@Override
	public boolean isFinished() {
		return true;
	}

	/**
	 * The total is already there, so the listener is refreshed right away.
	 */
	@Override
	public void setListener(Refreshable2 listener) {
		listener.refresh();
	}
}
