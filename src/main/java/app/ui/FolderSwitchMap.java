/*
 * Maps each FolderKind ordinal to a case number from 1 to 5 in the listed order, from MY_FILES to
 * UNDEFINED.
 */
package app.ui;

// Ordinal lookup table used by switch statements over FolderKind.
class FolderSwitchMap {

  static final int[] $SwitchMap$app$ui$FolderKind = new int[FolderKind.values().length];

  static {
    try {
      // Each store sits in its own try block, so a constant missing at run time only leaves that
      // slot at 0 and the remaining entries are still filled.
      $SwitchMap$app$ui$FolderKind[FolderKind.MY_FILES.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$FolderKind[FolderKind.MY_FRIENDS.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$FolderKind[FolderKind.MY_GROUPS.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$FolderKind[FolderKind.ROOT.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$FolderKind[FolderKind.UNDEFINED.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
  }
}
