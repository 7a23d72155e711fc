/*
 * Runs one queued action with its task view; isBusy tells whether a run is in progress.
 */
package app.ui;

import javax.annotation.Nonnull;

public interface TaskExecutor2  {

	public void execute(@Nonnull Pair<SyncAction2, SyncTaskView> task) throws InterruptedException;

	public boolean isBusy();
	
}
