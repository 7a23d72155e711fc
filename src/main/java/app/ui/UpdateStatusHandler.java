/*
 * Status entry for an available update or component install, built from an UploadRequest and the
 * service that words its message. Whether it can be ignored and whether it is a warning both
 * follow the update's mandatory flag, and its action opens an install handler. runAction changes
 * the update settings and saves the configuration.
 */
package app.ui;

class UpdateStatusHandler implements PromptInfo {
	final UploadRequest update;
	final DirectAccessService context;

	UpdateStatusHandler(DirectAccessService updateModel, UploadRequest installer) {
		this.context = updateModel;
		this.update = installer;
	}

	@Override
	public void handleAction(ShellView vi) {
		new IntegrationInstallHandler(this.context, this.update).onResult(vi);
	}

	@Override
	public String getMessage() {
		return this.context.buildSetupMessage(this.update);
	}

	@Override
	public String getLinkText() {
		return this.context.getUpdateTitle(this.update);
	}

	@Override
	public void runAction() {
		// If this is not an update, update checks are turned off; for an optional update its
		// version is skipped. A mandatory update changes nothing, but the configuration is still
		// saved.
		if (!isUpdate()) {
			// Disable updater
			SettingsHolder.getInstance().getConfig().getUpdateSettings().setUpdateCheckEnabled(false);
		} else if (!this.update.isMandatoryUpdate()) {
			// Don't show this update version anymore
			SettingsHolder.getInstance().getConfig().getUpdateSettings().setSkippedVersion(this.update.getAvailableVersion());
		}
		SettingsHolder.getInstance().getConfig().save();
	}

	@Override
	public ResourceIcon getIcon32() {
		return new ResourceIcon("statusbar/drive_error32.png");
	}

	@Override
	public ResourceIcon getIcon16() {
		return new ResourceIcon("statusbar/drive_error.png");
	}

	@Override
	public boolean isIgnorable() {
		return !this.update.isMandatoryUpdate();
	}

	@Override
	public boolean isWarning() {
		return this.update.isMandatoryUpdate();
	}

	@Override
	public boolean isMandatoryUpdate() {
		return this.update.isMandatoryUpdate();
	}

	@Override
	public String getComponentName() {
		return this.update.getComponentName();
	}

	@Override
	public boolean isUpdate() {
		return this.update.isUpdate();
	}

	@Override
	public boolean isDismissible() {
		return true;
	}
}
