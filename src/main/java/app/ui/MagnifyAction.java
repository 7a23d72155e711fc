/*
 * Menu action bound to the MAGNIFY identifier. It opens the root application's list dialog with a
 * request built from the parent context, ignoring the selection and index, and shows a magnify
 * icon.
 */
package app.ui;

public class MagnifyAction extends MenuAction {

    @Override
    public MenuAction bindContext(final BrowserContext context, final ViewContext source) {
        return super.init(context, ActionIdentifiers.MAGNIFY, source);
    }

    @Override
    protected void performAction(final FileSelection selection, final int index) {

        ListDialogRequest request = new ListDialogRequest(getParentContext());

        FacadeApplication.getRootApp().showListDialog(getShell(), request);
    }

    @Override
    public ImageSource getChildren() {
        return new ResourceIcon("actions/magnify.gif");
    }
}
