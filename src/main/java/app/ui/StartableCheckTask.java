/*
 * Runnable that IntegrationInstallHandler submits to the shared executor, so that its
 * onSetupComplete runs there.
 */
package app.ui;

class StartableCheckTask implements Runnable {
	final IntegrationInstallHandler owner;

	StartableCheckTask(IntegrationInstallHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onSetupComplete();
	}
}
