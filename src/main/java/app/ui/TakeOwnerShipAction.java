/*
 * Registers the current user as owner of the selected items. performAction walks each item: every
 * file gets its own progress part and a TakeOwnerShipTask, while folders are descended through
 * their resolved children. The entry is enabled only when at least one item is selected and every
 * item is a special folder that grants WRITE and is not read-only.
 */
package app.ui;

import java.util.List;

public class TakeOwnerShipAction extends MenuAction {
    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
        return super.init(context, Messages.getString("TakeOwnerShipAction.Title"), viewContext);
    }

    @Override
    protected void performAction(FileSelection selection, int mouseButton) throws ContentException {
        AbstractFileItem2[] selectedItems = selection.getItems();
        for (AbstractFileItem2 item : selectedItems) {
            takeOwnership(item);
        }
    }

    private void takeOwnership(AbstractFileItem2 item) throws ContentException {
        // Waits for the item to be ready, with a limit of 10000, before its type is checked.
        item.awaitReady(10000);
        if (item instanceof FileNode2) {
            takeOwnershipOf((FileNode2) item);
            return;
        }
        // Any item that is not a FileNode2 is treated as a FolderItem2. Its children are resolved
        // in one batch before each is visited, so nested folders recurse to any depth.
        List<AbstractLink> children = ((FolderItem2) item).getChildren(true);
        AbstractLink.resolveAll(children);
        for (AbstractLink child : children) {
            takeOwnership(child.resolve());
        }
    }

    private void takeOwnershipOf(FileNode2 fileNode) {
        ListPart progress = new ListPart(getWorkbench(), Messages.getString("TakeOwnerShipAction.Title"), Messages.getString("TakeOwnerShipAction.Registering", fileNode.getNameSafely(), getSession().getUser().getNameSafely()));
        // The three work units match the three worked(1) steps in TakeOwnerShipTask.
        progress.getTask().addWork(3);
        FacadeApplication.getRootApp().showListPart(getShell(), progress);
        progress.runTask(new TakeOwnerShipTask(this, fileNode), true);
    }

    @Override
    protected boolean checkEnabled() throws ContentException {
        AbstractFileItem2[] items = getSelection().getItems();
        if (items.length <= 0)
            return false;

        for (AbstractFileItem2 item : items) {
            if (!item.isSpecialFolder() || !item.hasPermission(Permission.WRITE) || item.isReadOnly()) {
                return false;
            }
        }
        return true;
    }
}
