/*
 * Fills, once at class initialization, a table indexed by FileStatus ordinal that a switch reads
 * as case numbers. StatusSwitchMapB numbers the same six constants differently, with UNKNOWN
 * first, so values from one table mean nothing to a switch written against the other.
 */
package app.ui;

/**
 * Maps FileStatus ordinals to case numbers 1 to 6, starting at IN_PROGRESS. Constants missing
 * at runtime are skipped and read as 0.
 */
class StatusSwitchMap2 {

    static final int[] $SwitchMap$app$ui$FileStatus;
    static {
        // Sized by values(), so any ordinal of the loaded enum is in range.
        $SwitchMap$app$ui$FileStatus = new int[FileStatus.values().length];
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$FileStatus[FileStatus.IN_PROGRESS.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$FileStatus[FileStatus.MODIFIED.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$FileStatus[FileStatus.OK.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$FileStatus[FileStatus.FILTERED.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$FileStatus[FileStatus.NONE.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$FileStatus[FileStatus.UNKNOWN.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
