/*
 * Builds, at class initialization, a table indexed by FileStatus ordinal that gives six statuses
 * case numbers 1 to 6 in the order UNKNOWN, OK, IN_PROGRESS, MODIFIED, FILTERED, NONE. Each
 * assignment catches NoSuchFieldError alone, so a status missing at runtime leaves its slot at 0,
 * which no case uses.
 */
package app.ui;

class StatusSwitchMapB {

    static final int[] $SwitchMap$app$ui$FileStatus;
    static {
        $SwitchMap$app$ui$FileStatus = new int[FileStatus.values().length];
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$FileStatus[FileStatus.UNKNOWN.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$FileStatus[FileStatus.OK.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$FileStatus[FileStatus.IN_PROGRESS.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$FileStatus[FileStatus.MODIFIED.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$FileStatus[FileStatus.FILTERED.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$FileStatus[FileStatus.NONE.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
