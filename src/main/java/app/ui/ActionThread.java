/*
 * Runs a menu action's usage recording and performAction on its own thread, against the selection
 * taken when the thread was built. Location errors, service errors and unexpected throwables
 * become user errors passed to reportError. Task aborts and interruptions end the run quietly, and
 * LinkedRuntimeException escapes run.
 */
package app.ui;

class ActionThread extends Thread {
	private final FileSelection selection;
	final int arg;
	final MenuAction action;

	ActionThread(final MenuAction action, String name, final int arg) {
		super(name);
		this.action = action;
		this.arg = arg;
		// The selection is read now, so later updates to the action's selection do not affect this
		// run.
		this.selection = action.selection;
	}
	
	@Override
	public void run() {
		try {
			try {
				action.recordUsage();
				action.performAction(selection, arg);
			} catch (LocationException e) {
				throw action.wrapError(e);
			} catch (ServiceException2 e) {
				throw action.wrapError(e);
			} catch (TaskAbortException e) {
				// aborted tasks are ignored
			} catch (UserException e) {
				throw e;
			} catch (InterruptedException e) {
				// interruption ends the action silently
			} catch (LinkedRuntimeException e) {
				throw e;
			} catch (Throwable e) {
				MenuAction.log.error("", e);
				throw action.wrapError(e);
			}
		} catch (UserException e) {
			action.reportError(e);
		}
	}
	
	
}
