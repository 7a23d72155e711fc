package app.ui;

// Ordinal lookup table used by switch statements over FileOperation.
class CopyMoveSwitchMap2 {

  /**
   * Same mapping as in FileOperationSwitchMap2, kept as a separate table.
   */
  static final int[] $SwitchMap$app$ui$FileOperation = new int[FileOperation.values().length];

  static {
    try {
      $SwitchMap$app$ui$FileOperation[FileOperation.COPY.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$FileOperation[FileOperation.MOVE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
  }
}
