/*
 * Fills two ordinal-to-case tables: DropType, in the field named FileOperation, maps COPY to 1 and
 * MOVE to 2, and FileType maps FOLDER to 1 and FILE to 2. An unlisted constant, or one missing at
 * run time, keeps 0.
 */
package app.ui;

import com.lanladex.roof.fileio.FileType;

// Ordinal lookup tables used by switch statements over enums.
class FileOperationSwitchMap2 {

  static final int[] $SwitchMap$com$lanladex$roof$fileio$FileType;
  static final int[] $SwitchMap$app$ui$FileOperation = new int[DropType.values().length];

  static {
    try {
      $SwitchMap$app$ui$FileOperation[DropType.COPY.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$app$ui$FileOperation[DropType.MOVE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    // Assigned only after the DropType table is filled, because a blank static final must be set
    // exactly once in this block.
    $SwitchMap$com$lanladex$roof$fileio$FileType = new int[FileType.values().length];
    try {
      $SwitchMap$com$lanladex$roof$fileio$FileType[FileType.FOLDER.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$lanladex$roof$fileio$FileType[FileType.FILE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
  }
}
