/*
 * Builds, once at class initialization, a second ShareType-ordinal table with the same nine
 * constants as SharingLevelSwitchMap but its own numbering. Here SHARED_BY_PASSWORD is 3, which
 * shifts PRIVATE_WITH_PUBLIC_SUBS to 4, PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS to 5 and SHARED to 6.
 * A switch that reads this array must use these numbers, not the other table's. Each assignment
 * catches NoSuchFieldError alone, so a constant missing at runtime leaves its slot 0.
 */
package app.ui;

class SharingLevelSwitchMapB {

    static final int[] $SwitchMap$app$ui$SharingLevel;
    static {
        // Sized by ShareType.values(), so every loaded ordinal is a valid index.
        $SwitchMap$app$ui$SharingLevel = new int[ShareType.values().length];
        try {
            SharingLevelSwitchMapB.$SwitchMap$app$ui$SharingLevel[ShareType.PRIVATE.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMapB.$SwitchMap$app$ui$SharingLevel[ShareType.PRIVATE_WITH_SHARED_SUBS.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMapB.$SwitchMap$app$ui$SharingLevel[ShareType.SHARED_BY_PASSWORD.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMapB.$SwitchMap$app$ui$SharingLevel[ShareType.PRIVATE_WITH_PUBLIC_SUBS.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMapB.$SwitchMap$app$ui$SharingLevel[ShareType.PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMapB.$SwitchMap$app$ui$SharingLevel[ShareType.SHARED.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMapB.$SwitchMap$app$ui$SharingLevel[ShareType.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMapB.$SwitchMap$app$ui$SharingLevel[ShareType.SHARED_WITH_PUBLIC_SUBS.ordinal()] = 8;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            SharingLevelSwitchMapB.$SwitchMap$app$ui$SharingLevel[ShareType.PUBLIC.ordinal()] = 9;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
