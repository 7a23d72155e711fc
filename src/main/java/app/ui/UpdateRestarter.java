/*
 * When an update finishes, this can count down to an automatic restart. `run` reschedules itself
 * on TaskExecutor.SHARED and reports progress through the updater's label. The countdown resets
 * whenever the session is not idle or the control is not enabled and selected. After more than 60
 * seconds in that idle state it calls AppManager.shutdown. When the control is not visible, the
 * label is cleared and no further run is scheduled.
 */
package app.ui;

import com.lanladex.loader2.service.IFinishedListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UpdateRestarter implements IFinishedListener, Runnable {
  private static final Logger log = LoggerFactory.getLogger(UpdateRestarter.class);

  private final StatusListener2 updater;
  private long lastUpdateTime;
  private final boolean restartOnUpdate;

  UpdateRestarter(StatusListener2 updater, boolean restartOnUpdate) {
    this.updater = updater;
    this.restartOnUpdate = restartOnUpdate;
  }

  @Override
  public void notifyUpdateFinished(Throwable status) {
    AppManager.getInstance().initiate();
    // This start time is the base for the 60-second countdown in `run`.
    lastUpdateTime = Clock.milliTime();

    boolean shouldUpdate = !restartOnUpdate
        && SettingsHolder.getInstance().getConfig().getUpdateSettings().isRestartOnUpdate();

    // The countdown starts only when the update succeeded (status null) and `shouldUpdate` holds;
    // otherwise the label is just cleared.
    if (status == null && shouldUpdate) {
      log.info("Update completed, will automatically restart in 2mins when idle. " +
          "Use 'setRestartOnUpdate' to change this.");

      run();
    }
    else {
      updateStatus(null);
    }
  }

  @Override
  public void run() {
    long now = Clock.milliTime();
    if (!updater.isVisible()) {
      updateStatus(null);
      return;
    }

    // All four conditions must hold for the countdown to advance.
    if (UserSession3.isInitialized() && UserSession3.current().isIdle() && updater.isEnabled() && updater.isSelected()) {
      long diff = now - lastUpdateTime;
      if (diff > 60 * 1000L) {
        updateStatus(Messages.getString("Updater.now"));
        log.info("Restarting now.");
        // force restart.
        AppManager.shutdown(new SilentLinkedException(true));
      }
      else {
        TaskExecutor.SHARED.scheduleWithTimeout(1000L, 2000, this);
        // The label shows the remaining whole seconds: a diff of 15000 ms shows 45.
        String txt = Messages.getString("Updater.timer", (60 * 1000L - diff) / 1000L);
        updateStatus(txt);
      }
    }
    else {
      // The countdown base moves to now, so the full wait starts over once the conditions next
      // hold.
      lastUpdateTime = now;
      TaskExecutor.SHARED.scheduleWithTimeout(1000L, 2000, this);
      updateStatus(Messages.getString("Updater.2mins"));
    }
  }

  private void updateStatus(String status) {
    updater.setLabel(status);
  }
}
