/*
 * Builds, when the class initializes, a table indexed by ShareType ordinal that gives nine sharing
 * levels case numbers 1 to 9, from PRIVATE to PUBLIC in the order listed, for a switch to read in
 * place of the ordinal. Each assignment catches NoSuchFieldError on its own, so a constant missing
 * from the loaded ShareType is skipped and its slot stays 0, a value no case uses.
 * SharingLevelSwitchMapB numbers the same constants differently, so the two tables are not
 * interchangeable.
 */
package app.ui;

class SharingLevelSwitchMap {

    static final int[] $SwitchMap$app$ui$SharingLevel;
    static {
        // Sized by ShareType.values(), so every loaded ordinal is a valid index.
        $SwitchMap$app$ui$SharingLevel = new int[ShareType.values().length];
        try {
            SharingLevelSwitchMap.$SwitchMap$app$ui$SharingLevel[ShareType.PRIVATE.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMap.$SwitchMap$app$ui$SharingLevel[ShareType.PRIVATE_WITH_SHARED_SUBS.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMap.$SwitchMap$app$ui$SharingLevel[ShareType.PRIVATE_WITH_PUBLIC_SUBS.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMap.$SwitchMap$app$ui$SharingLevel[ShareType.PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMap.$SwitchMap$app$ui$SharingLevel[ShareType.SHARED.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMap.$SwitchMap$app$ui$SharingLevel[ShareType.SHARED_BY_PASSWORD.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMap.$SwitchMap$app$ui$SharingLevel[ShareType.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMap.$SwitchMap$app$ui$SharingLevel[ShareType.SHARED_WITH_PUBLIC_SUBS.ordinal()] = 8;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMap.$SwitchMap$app$ui$SharingLevel[ShareType.PUBLIC.ordinal()] = 9;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
