package app.ui;

/**
 * Maps ChangeEventKind ordinals to case numbers 1 to 7, with the old and new name changes as
 * separate cases. Missing constants are skipped and stay 0.
 */
class ChangeEventSwitchMap {

    static final int[] $SwitchMap$app$ui$ChangeEventKind;
    static {
        $SwitchMap$app$ui$ChangeEventKind = new int[ChangeEventKind.values().length];
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeEventKind[ChangeEventKind.CREATED.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeEventKind[ChangeEventKind.DELETED.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeEventKind[ChangeEventKind.ERROR_REMOVED.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeEventKind[ChangeEventKind.MODIFIED.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeEventKind[ChangeEventKind.NAME_CHANGED_NEW.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeEventKind[ChangeEventKind.NAME_CHANGED_OLD.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeEventSwitchMap.$SwitchMap$app$ui$ChangeEventKind[ChangeEventKind.OVERFLOW.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
