/*
 * The model for the rename dialog: it supplies the localized title and no header action.
 */
package app.ui;

class EditDetailsDialogModel extends DialogBase {
    EditDetailsDialogModel() {
    }

    @Override
    public String getTitle() {
        return Messages.getString("EditDetailsDialog.Title");
    }

    @Override
    public ActionItem getHeader() {
        return null;
    }
}
