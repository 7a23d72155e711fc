/*
 * Sets up synchronization between a folder and a local directory. performAction acts only when the
 * single or base item is an EntryNode. synchronize shows the sync dialog for it; if the user
 * confirms, it creates the chosen local directory when absent. It then registers a change rule
 * between the local path and the folder key with the host's source, using Interval.MINUTE and the
 * current time.
 */
package app.ui;

import java.io.File;
import java.util.Calendar;

public class FileSynchronizeAction extends MenuSubmenuModel {
    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
        return super.configure(context, Messages.getString("FileSynchronizeLanladexFolderAction.name"), viewContext);
    }

    @Override
    protected void performAction(FileSelection selection, int mouseButton) throws ServiceException, InterruptedException {
        AbstractFileItem2 item = selection.getSingleItemOrBase();
        if (item instanceof EntryNode) {
            synchronize((EntryNode) item);
        }
    }

    public void synchronize(EntryNode folder) throws ServiceException, InterruptedException {
        SyncDialogFacade syncDialogFacade = new SyncDialogFacade();
        syncDialogFacade.setAccount(ResourceNode.wrapFolder(folder));
        if (FacadeApplication.getRootApp().showSyncDialog(getShell(), syncDialogFacade)) {
            File file = new File(syncDialogFacade.getLocalPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            AppContext2 context = ClientApplication.currentContext().getApp();
            // The local side is described by this host's info, its local host name and the
            // directory chosen in the dialog.
            LocalPath localPath = new LocalPath(context.getHostInfo(), context.getLocalHostName(), syncDialogFacade.getLocalPath());
            LanladexAccessRule remotePath = new LanladexAccessRule(folder.getKey());
            // Argument order carries the direction. BACKUP and SYNC_TWO_WAY pass local then remote
            // with the dialog's direction, while SYNC_ONE_WAY passes remote then local. Any other
            // direction registers nothing.
            switch (syncDialogFacade.getDirection()) {
                case BACKUP:
                case SYNC_TWO_WAY:
                    getParentContext().getHost().getSource().applyChange(folder.getSession().getNodeSpace().getRoom(), localPath, remotePath, syncDialogFacade.getDirection(), Interval.MINUTE, Calendar.getInstance());
                    return;
                case SYNC_ONE_WAY:
                    getParentContext().getHost().getSource().applyChange(folder.getSession().getNodeSpace().getRoom(), remotePath, localPath, SyncMode.SYNC_ONE_WAY, Interval.MINUTE, Calendar.getInstance());
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected boolean checkEnabled() throws ContentException {
        return FolderUtils.canSyncNode(getSelection().getSingleItemOrBase());
    }
}
