package app.ui;

/**
 * Same constants as StatusSwitchMap2 in another order, with UNKNOWN at 1 here. Each table serves
 * only its own switch.
 */
class StatusSwitchMapB {

    static final int[] $SwitchMap$app$ui$SharingStatus;
    static {
        $SwitchMap$app$ui$SharingStatus = new int[SharingStatus.values().length];
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$SharingStatus[SharingStatus.UNKNOWN.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$SharingStatus[SharingStatus.OK.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$SharingStatus[SharingStatus.IN_PROGRESS.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$SharingStatus[SharingStatus.MODIFIED.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$SharingStatus[SharingStatus.FILTERED.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StatusSwitchMapB.$SwitchMap$app$ui$SharingStatus[SharingStatus.NONE.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
