package app.ui;

/**
 * Localized button and message texts. Each call looks up its key again. Add uses an
 * "IDialogMessage" key, not "IDialogMessages".
 */
public class DialogMessages {
    public static String getOkText() {
        return Translator.getString("IDialogMessages.Ok");//$NON-NLS-1$
    }

    public static String getTextZero() {
        return Translator.getString("IDialogMessages.0");//$NON-NLS-1$
    }

    public static String getTextOne() {
        return Translator.getString("IDialogMessages.1");//$NON-NLS-1$
    }

    public static String getTextTwo() {
        return Translator.getString("IDialogMessages.2");//$NON-NLS-1$
    }

    public static String getTextThree() {
        return Translator.getString("IDialogMessages.3");//$NON-NLS-1$
    }

    public static String getTextFour() {
        return Translator.getString("IDialogMessages.4");//$NON-NLS-1$
    }

    public static String getTextSix() {
        return Translator.getString("IDialogMessages.6");//$NON-NLS-1$
    }

    public static String getCloseText() {
        return Translator.getString("IDialogMessages.Close");//$NON-NLS-1$
    }

    public static String getCopyLinkText() {
        return Translator.getString("IDialogMessages.CopyLink");//$NON-NLS-1$
    }

    public static String getAddText() {
        return Translator.getString("IDialogMessage.Add");//$NON-NLS-1$
    }

    public static String getCreateText() {
        return Translator.getString("DialogMessages.create");//$NON-NLS-1$
    }

    public static String getTextFive() {
        return Translator.getString("IDialogMessages.5");//$NON-NLS-1$
    }

    public static String getSetupText() {
        return Translator.getString("IDialogMessages.Setup");//$NON-NLS-1$
    }

    public static String getSelectText() {
        return Translator.getString("DialogMessages.Select");//$NON-NLS-1$
    }

    public static String getAbortText() {
        return Translator.getString("DialogMessages.Abort");//$NON-NLS-1$
    }

    public static String getInstallText() {
        return Translator.getString("DialogMessages.Install");//$NON-NLS-1$
    }


}
