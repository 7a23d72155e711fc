package app.ui;

/**
 * Maps SharingStatus ordinals to case numbers 1 to 6, starting at IN_PROGRESS. Constants missing
 * at runtime are skipped and read as 0.
 */
class StatusSwitchMap2 {

    static final int[] $SwitchMap$app$ui$SharingStatus;
    static {
        $SwitchMap$app$ui$SharingStatus = new int[SharingStatus.values().length];
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$SharingStatus[SharingStatus.IN_PROGRESS.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$SharingStatus[SharingStatus.MODIFIED.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$SharingStatus[SharingStatus.OK.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$SharingStatus[SharingStatus.FILTERED.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$SharingStatus[SharingStatus.NONE.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMap2.$SwitchMap$app$ui$SharingStatus[SharingStatus.UNKNOWN.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
