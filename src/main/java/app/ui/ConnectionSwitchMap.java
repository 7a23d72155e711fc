/*
 * Maps each ConnectionState ordinal to a case number: CONNECTING 1, OFFLINE 2, ONLINE 3, and 0 for
 * any constant not listed or missing at run time.
 */
package app.ui;

// Ordinal lookup table used by switch statements over ConnectionState.
class ConnectionSwitchMap {

  static final int[] $SwitchMap$app$ui$ConnectionState = new int[ConnectionState.values().length];

  static {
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
