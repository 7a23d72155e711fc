/*
 * Prompt for one available install or update, taking its message and link text from the notifier
 * and its flags from the MoveRequest.
 */
package app.ui;

class UpdatePrompt implements PromptInfo {
	final UpdateNotifier view;
	final MoveRequest update;
	final OverlayComponent handler;

	UpdatePrompt(UpdateNotifier view, MoveRequest upd,
			OverlayComponent handler) {
		this.view = view;
		this.update = upd;
		this.handler = handler;
	}

	@Override
	public void handleAction(ShellView p) {
		(new UpdateDialogOpener(update)).onMenuAction(p);
	}

	@Override
	public String getMessage() {
		return view.buildUpdateMessage(update);
	}

	@Override
	public String getLinkText() {
		return view.updateOrInstallLabel(update);
	}

	/**
	 * A new install disables the handler, and an optional update saves its offered version as the
	 * remote name in the settings. A mandatory update does nothing here.
	 */
	@Override
	public void runAction() {
		if (!update.isUpdate()) {
			handler.setEnabled(false);
		} else if (!update.isMandatoryUpdate()) {
			SettingsHolder.getInstance()
					.getConfig().getGeneralSettings().setRemoteName(update.getAvailableVersion());
			SettingsHolder.getInstance().getConfig().save();
		}
	}

	@Override
	public ResourceIcon getIcon32() {
		return null;
	}

	@Override
	public ResourceIcon getIcon16() {
		return null;
	}

	@Override
	public boolean isIgnorable() {
		return !isMandatoryUpdate();
	}

	@Override
	public boolean isWarning() {
		return isMandatoryUpdate();
	}

	/**
	 * Counts as mandatory only when it is also an update, so an install flagged mandatory stays
	 * ignorable and is not a warning.
	 */
	@Override
	public boolean isMandatoryUpdate() {
		return update.isMandatoryUpdate() && isUpdate();
	}

	@Override
	public String getComponentName() {
		return update.getComponentName();
	}

	@Override
	public boolean isUpdate() {
		return update.isUpdate();
	}

	@Override
	public boolean isDismissible() {
		return true;
	}
}
