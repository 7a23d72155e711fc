/*
 * Runs one sync action for its task and reports the outcome to the task and to the log. When the
 * task's decider is a ScopedDecider, the action's path is locked for the duration. A
 * SyncIOException leads to a retry every 500 ms with no limit, while FileException and
 * PreconditionException are reported as failures. Between runs it keeps progress and status
 * messages chosen by action type and reset to idle after each result; the status goes only to the
 * session whose id matches.
 */
package app.ui;

import java.io.File;

import javax.annotation.Nonnull;

import org.slf4j.Logger;

public class SyncExecutor implements TaskExecutor2{
	/**
	 * Volatile because isBusy is read from other threads, for example by
	 * SyncChangeThread.getCurrentPath.
	 */
	private volatile boolean busy;
	/**
	 * Id of the session the current messages belong to, or -1 when there is none.
	 */
	private int taskId;
	private Logger logger;
	private String progressMessage;
	private String statusMessage;
	
	public SyncExecutor(Logger log) {
		this.logger = log;
		resetStatus();	}

	@Override
	public void execute(@Nonnull Pair<SyncAction2, SyncTaskView> change) throws InterruptedException {
		busy = true;
		SyncAction2 c = change.first;
		SyncTaskView task = change.second;
		ScopedDecider lock = null;
		// The action's path is locked before running and released in the finally block on every
		// outcome, including an interruption during the retry sleep.
		if (task!=null &&  task.getDecider()!=null) {
			if (task.getDecider() instanceof ScopedDecider) {
				lock = (ScopedDecider) task.getDecider();
				lock.acquire(c.getPath());
			}
		}
		try {
		while (true) {
			try {
				// A missing or no-longer-alive task skips the action without reporting anything;
				// only busy is cleared.
				if (task != null && task.isAlive()) {
					updateStatus(c,task);
					c.execute();
					reportResult(task,c, null);
				} else {
					busy = false;
				}
				return;
			} catch (FileException fileError) {
				reportResult(task,c, fileError);
				return;
			} catch (SyncIOException ioError) {
				// Treats IO errors as transient: it sleeps and loops to run the whole action
				// again. Interrupting the sleep ends execute with InterruptedException.
				Thread.sleep(500);
				//retry indeed
			} catch (PreconditionException  pe) {
				reportResult(task,c, pe);
				return;
			}
		}
		} finally {
			if (lock != null) {
				lock.release(c.getPath());
			}
		}
	}

	/**
	 * Clears busy and the status before notifying the task, so task callbacks see the executor
	 * idle. A null error completes the action. Otherwise it logs the failure description, the
	 * message and any cause, then fails the action.
	 */
	private void reportResult(SyncTaskView task,SyncAction2 action, SyncException3 error) {
		busy = false;
		resetStatus();
		if (task != null && action != null) {
			if (error == null) {
				logMessage(task.getName() + ": " + action.describe());
				task.complete(action);
			} else {
				logMessage(task.getName() + ": " + action.describeFailure());
				logMessage(error.getMessage());
				if (error.getCause() != null) {
					logCause("Cause: ", error);
				}
				task.fail(action,error);
			}
		}
	}
	private void logMessage(String arg) {
		if (logger != null) {
			logger.info(arg);
		}
	}

	private void logCause(String i, SyncException3 e) {
		if (logger != null) {
			logger.info(i, e);
		}
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	public String getStatusMessage(int sessionId) {
		// For example, after updateStatus for session 7, asking with 7 returns the status text and
		// asking with 3 returns an empty string.
		if (this.taskId == sessionId) {
			return this.statusMessage;
		} else {
			return "";
		}
	}

	private void updateStatus(SyncAction2 change, SyncTaskView session) {
		// Each group of action types picks a pair of message keys. The progress message gets the
		// task name and the full path joined with the platform separator; the status message gets
		// the last segment's name and the label.
		switch (change.getType()) {
			case CONFLICT1WAY:
			case CONFLICT2WAY:
				progressMessage = Messages.getString("SyncExecutor.Conflict", session!=null  ? session.getName() : Messages.getString("SyncExecutor.TaskUnknown"), change.getPath().joinWith(File.separatorChar));
				statusMessage = Messages.getString("SyncExecutor.ConflictSimple", change.getPath().getLastSegment().getName(), change.getLabel());
				break;
			case CREATION:
				progressMessage = Messages.getString("SyncExecutor.Creation", session!=null  ? session.getName() : Messages.getString("SyncExecutor.TaskUnknown"), change.getPath().joinWith(File.separatorChar));
				statusMessage = Messages.getString("SyncExecutor.CreationSimple", change.getPath().getLastSegment().getName(), change.getLabel());
				break;
			case DELETION:
				progressMessage = Messages.getString("SyncExecutor.Delete", session!=null  ? session.getName() : Messages.getString("SyncExecutor.TaskUnknown"), change.getPath().joinWith(File.separatorChar));
				statusMessage = Messages.getString("SyncExecutor.DeleteSimple", change.getPath().getLastSegment().getName(), change.getLabel());
				break;
			case UPDATE:
			case REPLACE:
			case PUSCHINSERT:
				progressMessage = Messages.getString("SyncExecutor.Replace", session!=null  ? session.getName() : Messages.getString("SyncExecutor.TaskUnknown"), change.getPath().joinWith(File.separatorChar));
				statusMessage = Messages.getString("SyncExecutor.ReplaceSimple", change.getPath().getLastSegment().getName(), change.getLabel());
				break;
			default:
				logger.info("UnExpected change Type: " + change.getType());
				statusMessage = "";
				progressMessage = Messages.getString("SyncExecutor.Nothing", session!=null  ? session.getName() : Messages.getString("SyncExecutor.TaskUnknown"));
		}
		// Records which session the messages belong to, or -1 without one, so getStatusMessage can
		// filter by it.
		if (session != null) {
			this.taskId = session.getId();
		} else {
			taskId = -1;
		}

	}
	
	private void resetStatus() {
		statusMessage = "";
		progressMessage = Messages.getString("SyncExecutor.Idle");
		taskId = -1;
	}
}
