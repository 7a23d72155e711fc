/*
 * Supplies the base dialog with the localized title and a null header.
 */
package app.ui;

/**
 * Dialog definition.
 */
class EditDetailsDialogDefinition extends DialogBase {

    @Override
    public String getTitle() {
        return Messages.getString("EditDetailsDialog.Title"); //$NON-NLS-1$
    }

    @Override
    public ActionItem getHeader() {
        return null;
    }

}
