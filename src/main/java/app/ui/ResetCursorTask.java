/*
 * Restores the default cursor on the expel action's shell.
 */
package app.ui;

class ResetCursorTask implements Runnable {
	final ExpelMemberTask owner;

	ResetCursorTask(ExpelMemberTask owner) {
		this.owner = owner;
	}
	@Override
	public void run(){
    	owner.action.getShell().setCursor(null);
	}

}
