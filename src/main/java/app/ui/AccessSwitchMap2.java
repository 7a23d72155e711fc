/*
 * Builds an int table indexed by Access ordinal that gives FULL, WRITE and READ the case numbers
 * 1, 2 and 3, while every other slot stays 0.
 */
package app.ui;

import com.lanladex.roof.nas_config.Access;

// Ordinal lookup table used by switch statements over Access.
class AccessSwitchMap2 {

  static final int[] $SwitchMap$com$lanladex$roof$nas_config$Access = new int[Access.values().length];

  static {
    try {
      // If a constant is missing at run time, the NoSuchFieldError is caught and only that slot
      // keeps 0.
      $SwitchMap$com$lanladex$roof$nas_config$Access[Access.FULL.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$lanladex$roof$nas_config$Access[Access.WRITE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$lanladex$roof$nas_config$Access[Access.READ.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
