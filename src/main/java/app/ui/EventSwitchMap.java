/*
 * Fills two ordinal-to-case tables, one for DeviceStatus and one for AppEvent. Each store is
 * guarded, so a constant absent at run time leaves its slot at 0 instead of failing class
 * initialization. The case numbers belong to this class only: NORMAL is 2 here but 8 in
 * SyncStateSwitchMap, so a table must be read only by the switch written against it.
 */
package app.ui;

// Ordinal lookup tables used by switch statements over enums.
class EventSwitchMap {

  static final int[] $SwitchMap$app$ui$AppEvent;
  /**
   * Named for TrayState but sized and indexed by DeviceStatus; the eight listed constants get
   * cases 1 to 8 in the order written.
   */
  static final int[] $SwitchMap$app$ui$TrayState = new int[DeviceStatus.values().length];

  static {
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.NOTIFICATIONS.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.NORMAL.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.BACKUP_IN_PROGRESS.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.SYNC_IN_PROGRESS.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.UPLOAD_IN_PROGRESS.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.WARNING.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.PAUSED.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.NEW_DEVICE.ordinal()] = 8;
    } catch (NoSuchFieldError e) {
    }
    // Static final with no initializer, so it must be assigned exactly once in this block.
    // WINDOW_CLOSED and any other unlisted AppEvent keep 0.
    $SwitchMap$app$ui$AppEvent = new int[AppEvent.values().length];
    try {
      $SwitchMap$app$ui$AppEvent[AppEvent.STATUS_CHANGED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$AppEvent[AppEvent.WINDOW_OPENED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$AppEvent[AppEvent.USER_LOGGED_IN.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$AppEvent[AppEvent.USER_LOGGED_OUT.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$AppEvent[AppEvent.DOWNLOAD_STATE_CHANGED.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$AppEvent[AppEvent.UPLOAD_STATE_CHANGED.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
  }
}
