/*
 * Builds, when the class initializes, a table indexed by NotificationType ordinal that gives seven
 * notification kinds case numbers 1 to 7 in the order listed, for a switch to read instead of the
 * ordinal. Each assignment catches NoSuchFieldError on its own, so a constant absent from the
 * loaded enum is skipped. Its slot, like that of any unlisted constant, stays 0.
 */
package app.ui;

class NotificationTypeSwitchMap {

    static final int[] $SwitchMap$app$ui$NotificationType;
    static {
        // Sized by values(), so any ordinal of the loaded enum indexes it.
        $SwitchMap$app$ui$NotificationType = new int[NotificationType.values().length];
        try {
            NotificationTypeSwitchMap.$SwitchMap$app$ui$NotificationType[NotificationType.OTHER_IS_NOW_YOUR_FRIEND.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            NotificationTypeSwitchMap.$SwitchMap$app$ui$NotificationType[NotificationType.OTHER_WANTS_TO_BE_FRIENDS.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            NotificationTypeSwitchMap.$SwitchMap$app$ui$NotificationType[NotificationType.YOUR_MEMBER_REQUEST_HAS_BEEN_ACCEPTED.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            NotificationTypeSwitchMap.$SwitchMap$app$ui$NotificationType[NotificationType.SOME_GUY_HAS_ACCEPTED_A_GROUP_INVITATION.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            NotificationTypeSwitchMap.$SwitchMap$app$ui$NotificationType[NotificationType.SOME_GUY_WANTS_TO_JOIN_A_GROUP.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            NotificationTypeSwitchMap.$SwitchMap$app$ui$NotificationType[NotificationType.GROUP_SHARE_ACCESS.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError e) {
        }
        try {
            NotificationTypeSwitchMap.$SwitchMap$app$ui$NotificationType[NotificationType.YOU_HAVE_BEEN_INVITED_TO_A_GROUP.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError e) {
        }
    }
}
