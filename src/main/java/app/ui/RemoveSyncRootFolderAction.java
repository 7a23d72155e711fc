/*
 * performAction and checkEnabled apply the same checks to the current selection. There must be
 * exactly one RoofFolder and a sync service that exists and reports isLocationRead, and
 * findSyncRoot must find a sync root walking up from that folder. performAction then looks up the
 * root's local path, asks the user to confirm with the root's display name and that path, and
 * removes the sync only on confirmation. A ContentException from any step ends the action without
 * a message or disables it.
 */
package app.ui;

import java.util.List;

/**
 * Action for removing a sync root folder.
 * Applies to folders that are a sync root or lie inside one.
 */
public class RemoveSyncRootFolderAction extends MenuSubmenuModel
{
    @Override
    public MenuAction bindContext(final BrowserContext context, final ViewContext viewContext)
    {
        return super.configure(context, Messages.getString("FileRemoveSyncRoofFolderAction.name"), viewContext);
    }

    @Override
    protected void performAction(FileSelection selection, int qualifier)
    {
        List l = getSelection().getNodes();
        try
        {
            if(l.size() == 1)
            {
                FileNode3 node = (FileNode3)l.get(0);
                if(node instanceof RoofFolder)
                {
                    RoofFolder roofFolder = (RoofFolder)node;
                    SyncManager2 syncService = getParentContext().getHost().getFolderSync();
                    if(syncService == null || !syncService.isLocationRead())
                    {
                        return;
                    }
                    // The result may be the folder itself or an ancestor, so the sync removed can
                    // belong to a parent of the selected folder.
                    RoofFolder syncRoot = findSyncRoot(roofFolder, syncService);
                    if(syncRoot != null)
                    {
                        LocalPath localPath = syncService.getSyncInfo(syncRoot.getItemKey());
                        // Without a stored local path, the user is not asked and nothing is
                        // removed.
                        if(localPath != null)
                        {
                            String displayName = syncRoot.getDisplayName(false);
                            String pathString = localPath.getPathString();
                            if(FacadeApplication.getRootApp().confirmChoice(getShell(), Messages.getString("FileRemoveSyncRoofFolderAction.titel"), Messages.getString("FileRemoveSyncRoofFolderAction.question", displayName, pathString), Messages.getString("FileRemoveSyncRoofFolderAction.yes"), Messages.getString("FileRemoveSyncRoofFolderAction.no"), 4))
                            {
                                syncService.removeSync(syncRoot.getItemKey());
                            }
                        }
                    }
                }
            }
        }
        catch(ContentException e)
        {
            return;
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
            RoofFolder folderToCheck = (RoofFolder)node;
            SyncManager2 syncService = getParentContext().getHost().getFolderSync();
            if(syncService == null || !syncService.isLocationRead())
            {
                return false;
            }
            if(findSyncRoot(folderToCheck, syncService) != null)
            {
                return true;
            }
        }
        catch(ContentException e)
        {
            return false;
        }
        // This is reached when the sync service is ready but no folder up the chain has a sync.
        return false;
    }

    /**
     * Finds the appropriate sync root, going to the top if necessary.
     */
    private RoofFolder findSyncRoot(RoofFolder roofFolder, final SyncManager2 syncManager)
            throws ContentException
    {
        // Recurses one parent per call. For folder C under B under A, where only A has a sync, C
        // and B fail hasSync and A is returned; reaching a parent that is not a RoofFolder returns
        // null.
        if(syncManager.hasSync(roofFolder.getItemKey()))
        {
            return roofFolder;
        }
        RemoteNode parent = roofFolder.getParentFolder();
        if(parent instanceof RoofFolder)
        {
            return findSyncRoot((RoofFolder)parent, syncManager);
        } else
        {
            return null;
        }
    }

}
