/*
 * Restores the default cursor on the action's shell and reports the service error wrapped in a
 * UserException.
 */
package app.ui;

class ExpelErrorTask implements Runnable {
	final ServiceException error;
	final ExpelMemberTask owner;
	ExpelErrorTask(ExpelMemberTask owner, final ServiceException ifce  ) {
		this.owner = owner;
		this.error=ifce;
	}
	
	@Override
	public void run(){
		owner.action.getShell().setCursor(null);
		owner.action.reportError(new UserException(error));
	}
}
