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
		// Problems reported after the progress finished are dropped.
		if (! progress.finished) {
			if (t instanceof UserException) {
				((ProgressListener4) progress.getListener()).showError((UserException) t);
			} else {
				// strip link tags from the message
				String msg2 = msg.replace("</a>", "");
				int p = 0;
				// Each pass removes one "<a ...>" opening tag; the loop ends when no tag with a
				// following ">" remains.
				while (p > -1) {
					if (msg2.contains("<a") && msg2.contains(">")) {
						p = msg2.indexOf("<a", p);
						// A tag with no ">" after it is left as it is and ends the loop.
						int p2 = msg2.indexOf(">", p);
						if (p2 < 0) {
							break;
						}
						msg2 = msg2.substring(0, p) + msg2.substring(p2 + ">".length());
						p = msg2.indexOf("<a");
					} else {
						p = -1;
					}
				}

				((ProgressListener4) progress.getListener()).showError(new UserException(Messages.getString("ProgressFacade.Problem", msg2), t, isShowStack));
			}

		}
	}
}
