/*
 * Background job that removes the selection's folders from the group and then posts a follow-up to
 * the shell: a cursor reset on success, or a separate error task for each caught exception type.
 */
package app.ui;

class ExpelMemberTask implements Runnable {
	final Group2 group;
	final FileSelection target;
	final ExpelMemberAction action;
	
	ExpelMemberTask(ExpelMemberAction expelMemberAction, Group2 fo,
			FileSelection wl) {
		this.action = expelMemberAction;
		this.group = fo;
		this.target = wl;
	}

	@Override
	public void run(){
		try {
			group.removeMembers(target.getFolders(),null);
			FacadeApplication.asyncExecWidget(action.getShell(),new ResetCursorTask(this));
		} catch (ServiceException ifce) {
			FacadeApplication.asyncExecWidget(action.getShell(),new ExpelErrorTask(this,ifce));
		} catch (UserException uex) {
			FacadeApplication.asyncExecWidget(action.getShell(),new ExpelExceptionTask(this,uex));
		} catch (ContentException hss) {
			FacadeApplication.asyncExecWidget(action.getShell(),new CursorResetRunnable(this,hss));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			FacadeApplication.asyncExecWidget(action.getShell(),new ExpelInterruptedTask(this,e));
		}	
	}
}
