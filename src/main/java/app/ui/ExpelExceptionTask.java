/*
 * Restores the default cursor on the action's shell and reports the given UserException as it is.
 */
package app.ui;

class ExpelExceptionTask implements Runnable {
	final UserException exception;
	final ExpelMemberTask owner;
	ExpelExceptionTask(ExpelMemberTask owner, UserException uex) {
		this.owner = owner;
		this.exception=uex;
	}
	
	@Override
	public void run(){
    	owner.action.getShell().setCursor(null);
		owner.action.reportError(exception);
	}
}
