/*
 * Menu action that sets up a sync between one selected RoofFolder and a local directory.
 * checkEnabled allows it only for a single RoofFolder with all of these: a device with file IO, a
 * ready sync service, the ADD_FILES permission, and no sync on the folder or any RoofFolder above
 * it. performAction asks for a local path in a sync dialog, creates the directory if it is
 * missing, and registers the folder's location with that path.
 */
package app.ui;

import java.io.File;
import java.util.List;

public class SynchronizeRootFolderAction extends MenuSubmenuModel
{
    @Override
    public MenuAction bindContext(final BrowserContext vObjCtxt, final ViewContext vObjPrnt)
    {
        return super.configure(vObjCtxt, Messages.getString("FileSynchronizeRoofFolderAction.name"), vObjPrnt);
    }

    @Override
    protected void performAction(FileSelection selection, int qualifier)
            throws InterruptedException, UserException
    {
        List l = getSelection().getNodes();
        // A selection of more or fewer than one node ends the action without a message.
        if(l.size() != 1)
        {
            return;
        }
        FileNode3 node = (FileNode3)l.get(0);
        if(!(node instanceof RoofFolder))
        {
            return;
        }
        RoofFolder roofFolder = (RoofFolder)node;

        SyncDialogFacade syncDialog = new SyncDialogFacade();
        syncDialog.setAccount(roofFolder);
        // Nothing further happens unless the sync dialog returns true.
        if(FacadeApplication.getRootApp().showSyncDialog(getShell(), syncDialog))
        {
            File f = new File(syncDialog.getLocalPath());
            if(!f.exists())
            {
                // Missing parent directories are created too, and the directory is made before the
                // sync service is checked.
                f.mkdirs();
            }
            AppContext2 appContext = ClientApplication.currentContext().getApp();
            // The local path combines the host info and local host name with the path string
            // chosen in the dialog.
            LocalPath localPath = new LocalPath(appContext.getHostInfo(), appContext.getLocalHostName(), syncDialog.getLocalPath());
            FolderLocation folderLocation = new FolderLocation(roofFolder.getItemKey());
            SyncManager2 syncService = getParentContext().getHost().getFolderSync();
            if(syncService == null || !syncService.isLocationRead())
            {
                return;
            }
            try
            {
                syncService.addSync(folderLocation, localPath);
            }
            catch(DatabaseException e)
            {
                // Database failures are wrapped into a UserException so they reach the user.
                throw new UserException(e);
            }
        }
    }

    @Override
    protected boolean checkEnabled()
    {
        List l = getSelection().getNodes();
        try
        {
            if(l.size() != 1)
            {
                return false;
            }
            FileNode3 node = (FileNode3)l.get(0);
            if(!(node instanceof RoofFolder))
            {
                return false;
            }
            RoofFolder roofFolder = (RoofFolder)node;
            NasDevice nasDevice = roofFolder.getDevice();
            SyncManager2 syncService = getParentContext().getHost().getFolderSync();
            if(syncService == null || !syncService.isLocationRead() || !nasDevice.hasFileIo())
            {
                return false;
            }
            // Both conditions must hold. For example, a folder with ADD_FILES whose parent is
            // already a sync root returns false.
            return roofFolder.getAttributes().allows(Permission.ADD_FILES) && !isInSyncRoot(roofFolder, syncService);
        }
        catch(ContentException e)
        {
            return false;
        }
    }

    /**
     * Verify if any of the branch is already a sync root.
     */
    private boolean isInSyncRoot(RoofFolder vObjFldr, final SyncManager2 vObjLclSync)
            throws ContentException
    {
        // Walks up one parent per call and returns false at the first parent that is not a
        // RoofFolder.
        if(vObjLclSync.hasSync(vObjFldr.getItemKey()))
        {
            return true;
        }
        RemoteNode parent = vObjFldr.getParentFolder();
        if(parent instanceof RoofFolder)
        {
            return isInSyncRoot((RoofFolder)parent, vObjLclSync);
        } else
        {
            return false;
        }
    }

}
