/*
 * Runnable queued by FixedWorkProgress.reportProblem through runOnControl. It shows the problem on
 * the progress listener. A UserException is shown as it is. Any other throwable is wrapped in a
 * new UserException, with the anchor tags removed from its message text.
 */
package app.ui;

class ProblemReportTask implements Runnable {

	private final Throwable t;
	private final String msg;
	private final boolean isShowStack;
	private final FixedWorkProgress progress;

	ProblemReportTask(FixedWorkProgress monitor, Throwable t, String msg, boolean isShowStack) {
		this.progress = monitor;
		this.t = t;
		this.msg = msg;
		this.isShowStack = isShowStack;
	}

	@Override
	public void run() {
		// Nothing is shown once the progress has finished.
		if (! progress.finished) {
			if (t instanceof UserException) {
				((ProgressListener4) progress.getListener()).showError((UserException) t);
			} else {
				// strip link tags from the message
				String stripped = msg.replace("</a>", "");
				int p = 0;
				while (p > -1) {
					if (stripped.contains("<a") && stripped.contains(">")) {
						p = stripped.indexOf("<a", p);
						// A tag with no ">" after it is left as it is and ends the loop.
						int tagEnd = stripped.indexOf(">", p);
						if (tagEnd < 0) {
							break;
						}
						// Example: "see <a href="x">help</a>" has its "</a>" removed first; then
						// this cut turns it into "see help".
						stripped = stripped.substring(0, p) + stripped.substring(tagEnd + ">".length());
						p = stripped.indexOf("<a");
					} else {
						p = -1;
					}
				}

				((ProgressListener4) progress.getListener()).showError(new UserException(Messages.getString("ProgressFacade.Problem", stripped), t, isShowStack));
			}

		}
	}
}
