package app.ui;

/**
 * Maps BinAction ordinals to case numbers 1 to 4. A constant missing at runtime is skipped through
 * the caught NoSuchFieldError.
 */
class BinActionSwitchMap {

    static final int[] $SwitchMap$app$ui$BinAction;
    static {
        $SwitchMap$app$ui$BinAction = new int[BinAction.values().length];
        try {
            BinActionSwitchMap.$SwitchMap$app$ui$BinAction[BinAction.DIRECT.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            BinActionSwitchMap.$SwitchMap$app$ui$BinAction[BinAction.MOVE_TO_BIN.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            BinActionSwitchMap.$SwitchMap$app$ui$BinAction[BinAction.REMOVE_FROM_BIN.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            BinActionSwitchMap.$SwitchMap$app$ui$BinAction[BinAction.NONE.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
