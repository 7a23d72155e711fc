package app.ui;

// Ordinal lookup table used by switch statements over DropType.
class CopyMoveSwitchMap2 {

  /**
   * Same mapping as in FileOperationSwitchMap2, kept as a separate table.
   */
  static final int[] $SwitchMap$app$ui$DropType = new int[DropType.values().length];

  static {
    try {
      $SwitchMap$app$ui$DropType[DropType.COPY.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$DropType[DropType.MOVE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
  }
}
