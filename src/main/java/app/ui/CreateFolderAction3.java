/*
 * Menu action that asks for a folder path under a target folder, creates that child folder and
 * copies the selected items into it; CreateFolderListener refreshes the view when the copy
 * completes.
 */
package app.ui;

public class CreateFolderAction3 extends MenuAction {
    private FolderLink targetGroup;

    /**
     * configure must run before performAction, since targetGroup is only set here.
     */
    public MenuAction configure(BrowserContext origin, ViewContext selection, FolderLink targetLocation) {
        super.init(origin, Messages.getString("FileCreateFolderAction.0"), selection);
        this.targetGroup = targetLocation;
        return this;
    }

    @Override
    public void performAction(FileSelection data, int accelerator) throws ContentException, UserException {
        try {
            CreateFolderDialogModel event = new CreateFolderDialogModel(targetGroup);
            // Nothing is created if the dialog returns false.
            if (getApplication().showCreateFolder(getShell(), event)) {
                FolderLink tx = targetGroup.childFolderAt(event.getFolderPath(), 0L, 0L, null);
                tx.copyItems(data.getItems(), new CreateFolderListener(this));
            }
        } catch (ServiceException ex) {
            // Service failures reach the caller wrapped by wrapError.
            throw wrapError(ex);
        }
    }
}
