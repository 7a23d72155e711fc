/*
 * Presents the progress of an update download and the restart option. The counts come from the
 * updater. onFinished records the end and an optional message, which then replaces both the
 * progress and restart texts, and setLabel can swap in a countdown. Each change calls
 * scheduleUpdate so listeners refresh.
 */
package app.ui;

import com.lanladex.loader2.service.IUpdater;

public class UpdateProgress extends RefreshController<RefreshListener2> implements StatusListener2 {

    private IUpdater updater;
    private boolean finished;
    private String message;
    private String label;

    public UpdateProgress(IUpdater updater) {
        this.updater = updater;
    }

    public String getTitle() {
        return Messages.getString("Updater.title", updater.getVersion());
    }

    public int getProgress() {
        // Both counts are floored at 1 before the integer division. Example: 25 of 50 gives 50,
        // and 0 of 50 gives 2 rather than 0.
        return Math.max(updater.countReceivedItems(), 1) * 100/ Math.max(updater.countTotalItems(), 1);
    }

    public boolean isDone() {
        // Finishing with a non-null message does not count as done, so the message stays shown and
        // auto-restart can still be changed.
        return finished && message == null;
    }

    public void setAutoRestart(boolean value) {
        if (!isDone()) {
            SettingsHolder.getInstance().getConfig().getUpdateSettings().setRestartOnUpdate(value);
            SettingsHolder.getInstance().getConfig().save();
            scheduleUpdate();
        }
    }

    public String getProgressText() {
        if (message == null) {
            // Received is capped at the total, so the text never shows more items than the total.
            int res = Math.min(updater.countReceivedItems(), updater.countTotalItems());
            return Messages.getString("Updater.progress", res, updater.countTotalItems());
        }
        else {
            return message;
        }
    }

    public void onFinished(String message) {
        this.message = message;
        finished = true;
        scheduleUpdate();
    }

    public boolean isAutoUpdatable() {
        return !updater.isAdhoc();
    }

    public String getRestartText() {
        if (message == null) {
            return label == null ? Messages.getString("Updater.restart") : label;
        }
        else {
            return message;
        }
    }

    /**
     * Shows the restart countdown in place of the restart text; null restores the default text.
     */
    public void setLabel(String label) {
        this.label = label;
        scheduleUpdate();
    }

    public boolean isVisible() {
        // Visibility follows the stored restart-on-update setting that setAutoRestart writes.
        return SettingsHolder.getInstance().getConfig().getUpdateSettings().isRestartOnUpdate();
    }

    public boolean isEnabled() {
        return FacadeApplication.getInstance().canQuit();
    }

    public boolean isSelected() {
        return UpdateService.getInstance().isStartable();
    }

}
