/*
 * Holds a table, indexed by DeleteMode ordinal, that a switch reads to turn a constant into a
 * fixed case number; unassigned entries stay 0, which no case uses.
 */
package app.ui;

/**
 * Maps DeleteMode ordinals to case numbers 1 to 4. A constant missing at runtime is skipped through
 * the caught NoSuchFieldError.
 */
class BinActionSwitchMap {

    static final int[] $SwitchMap$app$ui$DeleteMode;
    static {
        // Sized from values(), so every ordinal of the loaded enum is a valid index.
        $SwitchMap$app$ui$DeleteMode = new int[DeleteMode.values().length];
        try {
            BinActionSwitchMap.$SwitchMap$app$ui$DeleteMode[DeleteMode.DIRECT.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            BinActionSwitchMap.$SwitchMap$app$ui$DeleteMode[DeleteMode.MOVE_TO_BIN.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            BinActionSwitchMap.$SwitchMap$app$ui$DeleteMode[DeleteMode.REMOVE_FROM_BIN.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            BinActionSwitchMap.$SwitchMap$app$ui$DeleteMode[DeleteMode.NONE.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
