package app.ui;

public class DropMetaDialogModel extends DialogBase {

    /**
     * s is the file name used in the title and message; flag decides whether the not-again button
     * appears.
     */
    public DropMetaDialogModel(String s, boolean flag) {
        super(new Footer(Translator.getString("DropMetaDialog.ButtonResize"), Translator.getString("DropMetaDialog.ButtonDoNotResize")));
        fileName = s;
        resizeAllowed = flag;
    }

    @Override
    public ActionItem createHeader() {
        return new ActionItem(Translator.getString("DropMetaDialog.Title"), Translator.getString("DropMetaDialog.SubTitle"));
    }

    @Override
    public String getTitle() {
        return Translator.getString("DropMetaDialog.ShellTitle", fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isResizeAllowed() {
        return resizeAllowed;
    }

    private final String fileName;
    private final boolean resizeAllowed;
}
