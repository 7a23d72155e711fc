/*
 * Deferred call that runs a task's retryStep with the stored target and attempt.
 */
package app.ui;

class RetryRunnable2 implements Runnable {

	final HashKey target;

	final BaseRetryTask task;

	final int attempt;

	RetryRunnable2(BaseRetryTask task, HashKey target, int attempt) {
		this.task = task;
		this.target = target;
		this.attempt = attempt;
	}

	@Override
	public void run() {
		task.retryStep(target, attempt);
	}
}
