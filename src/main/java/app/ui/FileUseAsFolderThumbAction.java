/*
 * Makes the single selected file the thumbnail of its base folder. performAction opens a progress
 * part sized for three work units and schedules a ThumbnailTask, which decodes the images and
 * attaches them to the folder. The entry is enabled only for a single-folder selection that has a
 * base folder and premium icons. The folder must also grant EDIT_ELEMENT, and its resolved link
 * must have a share or access.
 */
package app.ui;

public class FileUseAsFolderThumbAction extends MenuSubmenuModel {
    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
        return super.configure(context, ActionIdentifiers.USE_AS_FOLDER_THUMB, viewContext);
    }

    @Override
    protected void performAction(FileSelection selection, int mouseButton) {
        FolderItem2 folder = getSelection().getBaseObject();
        AbstractFileItem2 item = getSelection().getSingleItem();
        if (item != null && item.getKind() == 0) {
            ListPart progress = new ListPart(getWorkbench(), getDisplayName(), Messages.getString("FileUseAsFolderThumbAction.progress"));
            FacadeApplication.getRootApp().showListPart(getShell(), progress);
            progress.getTask().addWork(3);
            TaskExecutor.SHARED.scheduleWithTimeout(0, 20, new ThumbnailTask(this, item, progress, folder));
        }
    }

    @Override
    public boolean checkEnabled() {
        try {
            FileSelection selection = getSelection();
            if (!selection.isSingleFolder() || selection.getBaseObject() == null || !IconFactory.isPremium()) {
                return false;
            }
            FolderItem2 folder = selection.getBaseObject();
            AbstractLink folderReference = selection.getSingleFolderObject();
            Role2 accessLevel = folder.getAccessLevel();
            if (accessLevel.allows(Permission.EDIT_ELEMENT) && folderReference.resolve().hasShareOrAccess()) {
                return true;
            }
            return false;
        } catch (ContentException e) {
            return false;
        }
    }
}
