/*
 * Builds, once at class load, a table indexed by ChangeKind2 ordinal whose values are case
 * numbers, so a switch on the constant depends on constant names rather than on ordinal order.
 * Each assignment sits in its own try, so one missing constant does not stop the rest from being
 * set.
 */
package app.ui;

/**
 * Maps ChangeKind2 ordinals to case numbers 1 to 7, with the old and new name changes as
 * separate cases. Missing constants are skipped and stay 0.
 */
class ChangeEventSwitchMap {

    static final int[] $SwitchMap$app$ui$ChangeKind2;
    static {
        // The array length follows the enum as loaded, so adding or reordering ChangeKind2
        // constants needs no change here; added constants read 0.
        $SwitchMap$app$ui$ChangeKind2 = new int[ChangeKind2.values().length];
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeKind2[ChangeKind2.CREATED.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeKind2[ChangeKind2.DELETED.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeKind2[ChangeKind2.ERROR_REMOVED.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeKind2[ChangeKind2.MODIFIED.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeKind2[ChangeKind2.NAME_CHANGED_NEW.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeKind2[ChangeKind2.NAME_CHANGED_OLD.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeKind2[ChangeKind2.OVERFLOW.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
