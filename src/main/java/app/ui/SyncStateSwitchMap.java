/*
 * Fills three ordinal-to-case tables, for AppEvent, for DeviceStatus in the field named TrayState,
 * and for ConnectionState. Each store is guarded, so a constant absent at run time leaves its slot
 * at 0. The numbers are local to this class: NORMAL is 2 in EventSwitchMap but 8 here, so a table
 * must be read only by the switch written against it.
 */
package app.ui;

// Ordinal lookup tables used by switch statements over enums.
class SyncStateSwitchMap {

  static final int[] $SwitchMap$app$ui$ConnectionState;
  static final int[] $SwitchMap$app$ui$TrayState;
  /**
   * Only four AppEvent constants get cases here; USER_LOGGED_IN, USER_LOGGED_OUT and WINDOW_OPENED
   * stay 0.
   */
  static final int[] $SwitchMap$app$ui$AppEvent = new int[AppEvent.values().length];

  static {
    try {
      $SwitchMap$app$ui$AppEvent[AppEvent.STATUS_CHANGED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$AppEvent[AppEvent.DOWNLOAD_STATE_CHANGED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$AppEvent[AppEvent.UPLOAD_STATE_CHANGED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$AppEvent[AppEvent.WINDOW_CLOSED.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    // The same eight DeviceStatus constants as in EventSwitchMap, numbered in a different order,
    // from WARNING as 1 to NORMAL as 8.
    $SwitchMap$app$ui$TrayState = new int[DeviceStatus.values().length];
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.WARNING.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.BACKUP_IN_PROGRESS.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.UPLOAD_IN_PROGRESS.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.PAUSED.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.SYNC_IN_PROGRESS.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.NEW_DEVICE.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.NOTIFICATIONS.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$TrayState[DeviceStatus.NORMAL.ordinal()] = 8;
    } catch (NoSuchFieldError e) {
    }
    // Same numbering as ConnectionSwitchMap: CONNECTING 1, OFFLINE 2, ONLINE 3.
    $SwitchMap$app$ui$ConnectionState = new int[ConnectionState.values().length];
    try {
      $SwitchMap$app$ui$ConnectionState[ConnectionState.CONNECTING.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$ConnectionState[ConnectionState.OFFLINE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$ConnectionState[ConnectionState.ONLINE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
