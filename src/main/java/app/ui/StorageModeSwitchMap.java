package app.ui;

/**
 * Maps StorageType ordinals to case numbers 1 to 3. A constant missing at runtime is skipped and
 * reads as 0.
 */
class StorageModeSwitchMap {

    static final int[] $SwitchMap$app$ui$StorageMode;
    static {
        $SwitchMap$app$ui$StorageMode = new int[StorageType.values().length];
        try {
            StorageModeSwitchMap.$SwitchMap$app$ui$StorageMode[StorageType.Local.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StorageModeSwitchMap.$SwitchMap$app$ui$StorageMode[StorageType.Lanladex.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            StorageModeSwitchMap.$SwitchMap$app$ui$StorageMode[StorageType.IMode.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
