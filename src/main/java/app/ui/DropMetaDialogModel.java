/*
 * Model for the dropped-file dialog: it holds the file name and whether resizing is offered, and
 * supplies localized title, header and two footer button labels.
 */
package app.ui;

public class DropMetaDialogModel extends DialogBase {

    public DropMetaDialogModel(String s, boolean flag) {
        // The footer has the resize button first and the do-not-resize button second.
        super(new Footer(Messages.getString("DropMetaDialog.ButtonResize"), Messages.getString("DropMetaDialog.ButtonDoNotResize")));
        fileName = s;
        resizeAllowed = flag;
    }

    @Override
    public ActionItem getHeader() {
        return new ActionItem(Messages.getString("DropMetaDialog.Title"), Messages.getString("DropMetaDialog.SubTitle"));
    }

    @Override
    public String getTitle() {
        // The file name is inserted into the localized shell title.
        return Messages.getString("DropMetaDialog.ShellTitle", fileName);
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
