/*
 * Builds, at class load, a table indexed by ActionType ordinal that turns each constant into a
 * case number, which a switch uses in place of the raw ordinal. The numbers follow the order
 * listed here, CONFLICT1WAY first and NOTHING last.
 */
package app.ui;

/**
 * Maps ActionType ordinals to case numbers 1 to 8. Constants missing at runtime are skipped
 * through the caught NoSuchFieldError and stay 0.
 */
class ChangeTypeSwitchMap {

    static final int[] $SwitchMap$app$ui$ChangeType;
    static {
        // Sized by ActionType.values(), so the table covers every ordinal of the enum as loaded;
        // the field is named for ChangeType although it indexes ActionType, so search by the field
        // name to find its users.
        $SwitchMap$app$ui$ChangeType = new int[ActionType.values().length];
        try {
            ChangeTypeSwitchMap.$SwitchMap$app$ui$ChangeType[ActionType.CONFLICT1WAY.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeTypeSwitchMap.$SwitchMap$app$ui$ChangeType[ActionType.CONFLICT2WAY.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeTypeSwitchMap.$SwitchMap$app$ui$ChangeType[ActionType.CREATION.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeTypeSwitchMap.$SwitchMap$app$ui$ChangeType[ActionType.DELETION.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeTypeSwitchMap.$SwitchMap$app$ui$ChangeType[ActionType.UPDATE.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeTypeSwitchMap.$SwitchMap$app$ui$ChangeType[ActionType.REPLACE.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeTypeSwitchMap.$SwitchMap$app$ui$ChangeType[ActionType.PUSCHINSERT.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            ChangeTypeSwitchMap.$SwitchMap$app$ui$ChangeType[ActionType.NOTHING.ordinal()] = 8;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
