/*
 * Static accessors that each look up one fixed key in the Messages bundle and return the localized
 * button or label text. The class keeps no state, and each call asks Messages again. getOkText and
 * getTextOne supply the title and message of a default Footer.
 */
package app.ui;

public class DialogMessages {
    public static String getOkText() {
        return Messages.getString("IDialogMessages.Ok");//$NON-NLS-1$
    }

    /**
     * The numbered getters read the keys IDialogMessages.0 to IDialogMessages.6; getTextFive sits
     * further down the class.
     */
    public static String getTextZero() {
        return Messages.getString("IDialogMessages.0");//$NON-NLS-1$
    }

    public static String getTextOne() {
        return Messages.getString("IDialogMessages.1");//$NON-NLS-1$
    }

    public static String getTextTwo() {
        return Messages.getString("IDialogMessages.2");//$NON-NLS-1$
    }

    public static String getTextThree() {
        return Messages.getString("IDialogMessages.3");//$NON-NLS-1$
    }

    public static String getTextFour() {
        return Messages.getString("IDialogMessages.4");//$NON-NLS-1$
    }

    public static String getTextSix() {
        return Messages.getString("IDialogMessages.6");//$NON-NLS-1$
    }

    public static String getCloseText() {
        return Messages.getString("IDialogMessages.Close");//$NON-NLS-1$
    }

    public static String getCopyLinkText() {
        return Messages.getString("IDialogMessages.CopyLink");//$NON-NLS-1$
    }

    public static String getAddText() {
        return Messages.getString("IDialogMessage.Add");//$NON-NLS-1$
    }

    /**
     * This getter and the Select, Abort and Install getters read keys under the DialogMessages
     * prefix rather than IDialogMessages, so look for their entries under that prefix.
     */
    public static String getCreateText() {
        return Messages.getString("DialogMessages.create");//$NON-NLS-1$
    }

    public static String getTextFive() {
        return Messages.getString("IDialogMessages.5");//$NON-NLS-1$
    }

    public static String getSetupText() {
        return Messages.getString("IDialogMessages.Setup");//$NON-NLS-1$
    }

    public static String getSelectText() {
        return Messages.getString("DialogMessages.Select");//$NON-NLS-1$
    }

    public static String getAbortText() {
        return Messages.getString("DialogMessages.Abort");//$NON-NLS-1$
    }

    public static String getInstallText() {
        return Messages.getString("DialogMessages.Install");//$NON-NLS-1$
    }


}
