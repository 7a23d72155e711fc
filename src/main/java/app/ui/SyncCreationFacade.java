/*
 * Dialog model for setting up a folder sync between a local path and a remote folder. The
 * constructor picks the source node and the filter presets according to the sync type. The user
 * then sets the local path, target, interval, time and direction, and most of these setters
 * schedule a UI update. The target is derived lazily from the last name of the local path: an
 * empty folder of that name is reused, otherwise a free copy name is chosen. performAction saves
 * the filter and registers the sync with the host, or adds a folder sync when the target is a roof
 * folder.
 */
package app.ui;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

/**
 * Facade implementation for the creating a folder synchronization
 *
 */
public class SyncCreationFacade extends DialogBase implements FileEventListener {

    
    /**
     * Empty until the user picks a path. The finish footer reads this field directly, and
     * getDisplayPath returns it unchanged while it is empty.
     */
    String localPath = "";
    private RemoteNode localNode;
    private RemoteNode lanladexNode;
    private StorageNode user;
    private final BrowserContext context;
    /**
     * Type code used by performAction: 1 backup, 2 two-way sync, 3 one-way sync, 4 one-way from
     * the remote folder to the local path. Codes 2, 3 and 4 count as sync mode.
     */
    private byte syncType;
    private Interval selectedSyncType;
    private Calendar syncTime;
    private final PatternFilter syncAccount;
    /**
     * Parallel arrays indexed by the chosen direction. They are filled only in sync mode;
     * otherwise the labels stay null and the codes stay 0.
     */
    private final String[] directionLabels;
    private final byte[] directionValues;
    private boolean readOnly;
    private boolean mountedFolder;

    public SyncCreationFacade(BrowserContext context, byte type, StorageNode user, RemoteNode current) {
        this.context = context;
        this.syncType = type;
        this.user=user;
        // Sync mode starts from all active filter presets and other modes from the defaults. The
        // second argument is true only outside sync mode.
        syncAccount = PatternFilter.createFrom(isSyncMode() ? FilterPresets.allActive() : FilterPresets.defaultFilters(), !isSyncMode());
        bindSourceNode(current, user);
        directionLabels=new String[2];
        directionValues=new byte[2];
        if (isSyncMode())
        {
            initDirectionOptions();
        }
    }

    private void initDirectionOptions() {
        directionLabels[0]=Messages.getString("SyncDirection.Both");
        directionValues[0]= 2;
        directionLabels[1]=Messages.getString("SyncDirection.ToLocal");
        directionValues[1]= 4;
        // Resets the type to 2, so any sync-mode type passed to the constructor starts as two-way.
        syncType= 2;        
    }

    public boolean isSyncMode() {
        return syncType == 2 || syncType == 4 || syncType== 3;
    }

    public byte getSyncType() {
        // Outside sync mode, or when the source is read-only, the stored code is returned. A
        // writable source in sync mode always reports 2, whatever setDirectionIndex stored.
        if (readOnly || !isSyncMode())
            return syncType;
        return 2;
    }

    @Override
    public ActionItem getHeader() {
        return new ActionItem(Messages.getString("CreateSynchronizationFacade.Title"),
                Messages.getString("CreateSynchronizationFacade.HeaderText"));
    }

    @Override
    public String getTitle() {
        return Messages.getString("CreateSynchronizationFacade.Title");
    }

    @Override
    public Footer createFooter() {
        return new SyncFacadeFinishState(this);
    }

    public boolean isLocalReadOnly() {
        return readOnly;
    }

    public boolean isMountedFolder() {
        return mountedFolder;
    }

    public String getLocalPath() {
        return localPath;
    }

    public PatternFilter getSyncAccount() {
        return syncAccount;
    }

    public void setLocalPath(String path) {
        this.localPath = path;
        scheduleUpdate();
    }

    public String getLocalName() {
        File local = new File(localPath);
        // Example: "/data/photos" gives "photos". "/" has an empty name, so the whole path is
        // used.
        String result = local.getName();
        if (StringUtil.isEmpty(result))
            result = localPath;
        return result;
    }

    private void bindSourceNode(RemoteNode newNode, StorageNode user) {
        // A node wrapping a group model is ignored completely: the previous source, listener and
        // flags stay unchanged.
        if (newNode instanceof ResourceNode && (((ResourceNode) newNode).getItem() instanceof GroupModel))
        {
            return;
        }
        // The listener is moved from the old source to the new one, so onFileEvent reacts only to
        // the current source.
        if (localNode != null)
            localNode.removeChangeListener(this);
        localNode = newNode;
        // A node that the sync filter rejects is replaced by the user's root folder, wrapped as a
        // resource node.
        if (!new SyncItemFilter(getContext(), isSyncMode()).acceptsItem(newNode))
        {
            localNode = ResourceNode.wrapFolder(user);
        }
        // The listener goes on the final source node, which is the user's root folder when a
        // non-candidate was replaced.
        localNode.addChangeListener(this);
        if (localNode instanceof ResourceNode && ((ResourceNode) localNode).getItem().isSpecialFolder()) {
            // A special folder takes its read-only state from whether its container is a business
            // group, assuming that container is a Group2.
            readOnly = ((Group2) ((ResourceNode) localNode).getItem().getContainer()).isBusinessGroup();
        } else {
            readOnly = false;
        }
        mountedFolder = false;
    }

    public RemoteNode getSourceNode() {
        return localNode;
    }

    public RemoteNode getLanladexNode() throws ContentException {
        // Once the target is cached, by the setter or as a side effect of resolveTargetPath, it is
        // returned without any lookup.
        if (lanladexNode != null)
            return lanladexNode;
        FileName name = resolveTargetPath().getLastSegment();
        lanladexNode = getSourceNode().getChild(name);
        return lanladexNode;
    }

    public RemoteNode getCachedLanladexNode() {
        return lanladexNode;
    }

    /**
     * Builds the target path under the source. An existing child with the local name is reused and
     * cached only when it has no children and is an empty container folder; otherwise
     * resolveUniquePath picks a free name. Example: for /data/photos with a non-empty child named
     * photos, the copy name from createCopyName is used.
     */
    private Path resolveTargetPath() {
        try {
            String itemName = getLocalName();
            try {
                FileName fileName = FileName.createChecked(itemName);
                if (getSourceNode().canAccess(fileName)) {
                    Path candidate = new Path(getSourceNode().getSecondaryRef(), fileName);
                    FileNode3 child = getSourceNode().lookup(fileName);
                    if (child instanceof RemoteNode && !((RemoteNode) child).hasChildren()) {
                        if (child instanceof ContainerNode && CaptureAdapter.isEmptyFolder(((ContainerNode) child).getFolder())) {
                            lanladexNode = (RemoteNode) child;
                            return candidate;
                        }
                    }
                }
            } catch (ContentException e) {
            } catch (InvalidFileNameException e) {
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
            // Every failure caught above also falls through to here, so an invalid or inaccessible
            // name still yields a fresh unique name.
            return new Path(getSourceNode().getSecondaryRef(), resolveUniquePath(localNode, itemName));
        } catch (ContentException e) {
            // If the source's own reference cannot be read, an empty Path is returned.
            return new Path();
        }
    }

    public void setLanladexNode(RemoteNode lanladexNode) {
        // Only container nodes and roof folders are accepted. Any other node is ignored, with no
        // state change and no update.
        if (lanladexNode instanceof ContainerNode) {
            this.lanladexNode = lanladexNode;
            if (((ContainerNode) lanladexNode).getFolder().isSpecialFolder()) {
                readOnly = ((Group2) ((ContainerNode) lanladexNode).getFolder().getContainer()).isBusinessGroup();
            }else {
                readOnly = false;                
            }
            mountedFolder = false;
            scheduleUpdate();
        }else if (lanladexNode instanceof RoofFolder) {
            this.lanladexNode = lanladexNode;
            readOnly = false;
            // A roof-folder target is marked as mounted and is never read-only. performAction then
            // registers it as a plain folder sync.
            mountedFolder = true;
            scheduleUpdate();
        }
    }

    public String getDisplayPath() {
        // Uses the chosen target's own reference first. If reading it fails, or no target is
        // chosen, the derived path is shown, except that an empty local path shows nothing.
        if (lanladexNode != null) {
            try {
                return lanladexNode.getSecondaryRef().toString();
            } catch (ContentException e) {
                return resolveTargetPath().toString();
            }
        }
        if (localPath.equals(""))
            return localPath;
        return resolveTargetPath().toString();
    }

    public FolderSelectionFacade createFolderChooser() {
        FolderSelectionFacade result = new FolderSelectionFacade(context, getLocalName());
        result.setFilter(new SyncItemFilter(getContext(), isSyncMode()));
        // Non-empty target folders are allowed only for type 4, the remote-to-local direction.
        result.setAllowNonEmpty(getSyncType() == 4);
        result.setSelectedPath(getChooserTitle());
        return result;
    }

    public String getChooserTitle() {
        return Messages.getString("CreateSynchronizationFacade.title");
    }


    public String getFolderMessage() {
        return Messages.getString("CreateSynchronizationDialog.SelectFolderMessage");
    }


    public String getFolderTitle() {
        return Messages.getString("CreateSynchronizationDialog.SelectFolderTitle");
    }

    @Override
    public void onFileEvent(FileNode3 source, Category category, Object data) {
        // Only a path arrival on the current source triggers a refresh.
        if (category == Category.PATH_ARRIVED && source.equals(localNode))
            scheduleUpdate();
    }

    public ValidationResult validateSelection() {
        FileSystemService directAccess = FacadeApplication.getService(NetworkService.class).getStateA();
        // A local path that the file system service claims as its own is rejected before the
        // target is checked.
        if (directAccess != null && directAccess.isLanladexPath(getLocalPath())) {
            return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateSynchronizationDialog.OnLanladex"));
        }
        try {
            // Checks only the cached target, so validation does no lookup. A non-empty target
            // passes only for type 4.
            RemoteNode target = getCachedLanladexNode();
            if (target != null && target.hasChildren()) {
                if (getSyncType() == 4)
                {
                    return null;
                }
                return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateSynchronizationFacade.FolderInNotEmpty"));
            }
        } catch (ContentException e) {
            return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateSynchronizationFacade.IIEHappened"));
        }
        return null;
    }

    public String[] getSyncTypeNames() {
        // The names follow the order of Interval.allUnits, so an index picked from them maps back
        // to the same array.
        Interval[] types = Interval.allUnits();
        String[] names = new String[types.length];
        for (int i=0;i<names.length;i++)
        {
            names[i]=types[i].getName();
        }
        return names;
    }
    
    public String[] getDirectionLabels()
    {
        return directionLabels;
    }
    
    public void setSelectedSyncType(Interval type)
    {
        selectedSyncType=type;
    }
    
    public void setDirectionIndex(int idx)
    {
        // idx must be 0 or 1. Outside sync mode both codes are 0, so syncType becomes 0.
        this.syncType=directionValues[idx];
    }
    
    
    public Interval getSelectedSyncType()
    {
        return selectedSyncType;
    }
    
    public void setSyncTime(Calendar time)
    {
        this.syncTime=time;
    }
    
    public Calendar getSyncTime()
    {
        return this.syncTime;
    }

    public BrowserContext getContext() {
        return context;
    }

    @Override
    public void performAction(ProgressReporter progress, InstallStep step) throws ExecutionException, TaskAbortException {
        progress.finish();
        // Progress is reset to four units, and one unit is reported before each step.execute call.
        progress.reportTotal(4);
        progress.reportProgress(1);
        step.execute();
        try {
            RemoteNode target = getLanladexNode();
            if (target instanceof ContainerNode) {
                EntryNode folderNode = (EntryNode) ((ContainerNode) target).getFolder();
                progress.reportProgress(1);
                step.execute();
                // The filter is saved against a rule keyed by the folder's key, and that rule then
                // serves as the remote end of the sync.
                LanladexAccessRule folderRef = new LanladexAccessRule(folderNode.getKey());
                getSyncAccount().writeTo(folderRef, context.getHost().getFilterSaver());
                progress.reportProgress(1);
                step.execute();
                AppContext2 mountInfo=ClientApplication.currentContext().getApp();
                LocalPath localPath = new LocalPath(mountInfo.getHostInfo(), mountInfo.getLocalHostName(), getLocalPath());
                if (getSyncType() == 4) {
                    // one way from the remote folder to the local path
                    context.getHost().getSource().applyChange(
                            getContext().getSession().getSyncController().getNodeSpace().getRoom(),folderRef,localPath,SyncMode.SYNC_ONE_WAY,getSelectedSyncType(),getSyncTime());
                } else {
                    SyncMode kind=SyncMode.SYNC_TWO_WAY;
                    // Reached for every type except 4. An unknown code, such as the 0 left by
                    // setDirectionIndex outside sync mode, throws.
                    switch (getSyncType()) {
                        case 1:
                            kind=SyncMode.BACKUP;
                            break;
                        case 2:
                            kind=SyncMode.SYNC_TWO_WAY;
                            break;
                        case 3:
                            kind=SyncMode.SYNC_ONE_WAY;
                            break;
                        default:
                            throw new RuntimeException("Unknown sync type" + getSyncType());
                    }
                    getContext().getHost().getSource().applyChange(getContext().getSession().getSyncController().getNodeSpace().getRoom(),localPath,folderRef,kind,getSelectedSyncType(),getSyncTime());
                }
                progress.reportProgress(1);
            }
            else if (target instanceof RoofFolder)
            {
                FolderLocation ref=new FolderLocation(((RoofFolder)target).getItemKey());
                AppContext2 mountInfo=ClientApplication.currentContext().getApp();
                LocalPath localPath = new LocalPath(mountInfo.getHostInfo(), mountInfo.getLocalHostName(), getLocalPath());
                // Roof folders skip the filter and the progress steps and are registered directly
                // by item key and local path.
                getContext().getHost().getFolderSync().addSync(ref,localPath);
            }
            else {
                throw progress.wrapError(new Throwable("Only Nimbus Fodler Supported"));
            }
        } catch (ContentException i) {
            // Each checked failure is wrapped by the progress reporter and rethrown. On
            // interruption the thread's flag is restored first.
            throw progress.wrapError(i);
        } catch (ServiceException jz) {
            throw progress.wrapError(jz);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw progress.wrapError(e);
        } catch (DatabaseException ex) {
            throw progress.wrapError(ex);
        }
    }

    public RemoteNode getActiveNode() {
        return lanladexNode == null ? localNode : lanladexNode;
    }

    /**
     * Sanitizes the name, then calls createCopyName until the parent reports no accessible entry
     * with that name. If a check fails, a fixed localized name is returned instead.
     */
    public FileName resolveUniquePath(RemoteNode parent, String localName) {
        FileName result = FileName.createSanitized(localName);
        try {
            while (parent.canAccess(result)) {
                result = result.createCopyName();
            }
        } catch (ContentException e) {
            return FileName.createUnchecked(Messages.getString("MParent.9"));
        }
        return result;
    }
}
