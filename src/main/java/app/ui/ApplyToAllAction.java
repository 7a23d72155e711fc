/*
 * Menu action that calls openFile with null and false on every selected file. It is enabled only
 * when IconFactory reports a preview for the single selected item.
 */
package app.ui;

public class ApplyToAllAction extends MenuSubmenuModel {
    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
        return super.configure(context, ActionIdentifiers.OPEN_FILE, viewContext);
    }

    @Override
    public void performAction(FileSelection selection, int mouseButton) throws UserException {
        for (FileView fileView : selection.getFiles()) {
            fileView.openFile(null, false);
        }
    }

    @Override
    protected boolean checkEnabled() {
        return IconFactory.hasPreview(getSelection().getSingleItem());
    }
}
