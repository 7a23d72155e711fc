/*
 * Opens the integration installer dialog when a shell view result arrives, then acts on the
 * outcome. If installation was not started, the installer decides whether the rejected version is
 * remembered and whether the integration is disabled. Either change is saved at once. Otherwise,
 * when the current version is startable, onSetupComplete runs on the shared executor.
 * onSetupComplete starts the service and then queues a refresh of every browser context, so no
 * refresh follows a failed start.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class IntegrationInstallHandler implements EventSink2, SetupListener {
	private final DirectAccessService app;
	private final UploadRequest installer;

	public IntegrationInstallHandler(DirectAccessService app, UploadRequest installer) {
		this.installer = installer;
		this.app = app;
	}

	@Override
	public void onResult(ShellView view) {
		showDialog(view.getControl().getShell());
	}

	public void showDialog(Shell shell) {
		this.installer.setListener(this);
		FacadeApplication.getRootApp().showUpload(shell, this.installer);
		if (!this.installer.isInstallationStarted()) {
			SettingsManager settings = SettingsHolder.getInstance().getConfig();
			// Each settings change is saved on its own, so both changes can lead to two saves in
			// turn.
			if (this.installer.rememberRejectedVersion()) {
				settings.getGeneralSettings().setRejectedVersion(this.installer.getAvailableVersion());
				settings.save();
			}
			if (this.installer.deactivateIfRejected()) {
				settings.getGeneralSettings().setEnabled(false);
				settings.save();
			} else if (this.installer.isCurrentVersionStartable())
				TaskExecutor.SHARED.submit(new StartableCheckTask(this));
		}
	}

	@Override
	public void onSetupComplete() {
		try {
			this.app.startService(false);
			FacadeApplication.asyncExec(new RefreshAllTask2(this));
		} catch (UserException feedbackEx) {
			FacadeApplication.getRootApp().reportError(feedbackEx);
		} catch (SetupRequiredException e) {
			// do nothing
		}
	}
}
