package app.ui;

class ActivateTabAction extends NoticeInfo {
    final UserSettings tab;
    final SystrayManager syncTask;

    /**
     * Creates a new {@code ActivateTabAction} that activates the given settings.
     * 
     * @param syncTask the owning systray manager
     * @param action the action text
     * @param imageSrc the image of the action
     * @param tab the settings to activate
     */
    ActivateTabAction(SystrayManager syncTask, String action, String imageSrc, UserSettings tab) {
        super(action, imageSrc);
        this.tab = tab;
        this.syncTask = syncTask;
    }

    @Override
	public void activate() {
        // The active flag is set before flushing, so the flush includes it.
        tab.getDialogSettings().setEnabled(true);
        tab.flushSettings();
    }
}
