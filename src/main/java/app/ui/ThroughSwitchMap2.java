/*
 * Maps each Through ordinal to a case number, DIRECT 1 and GROUP 2, leaving 0 for any other
 * constant or one missing at run time.
 */
package app.ui;

import com.lanladex.roof.nas_config.Through;

// Ordinal lookup table used by switch statements over Through.
class ThroughSwitchMap2 {

  static final int[] $SwitchMap$com$lanladex$roof$nas_config$Through = new int[Through.values().length];

  static {
    try {
      $SwitchMap$com$lanladex$roof$nas_config$Through[Through.DIRECT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$lanladex$roof$nas_config$Through[Through.GROUP.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
  }
}
