package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A context (folder) and item (folder, group, friend) where item(s) were dropped.
 */
public abstract class DropPosition<C extends ViewContext2> {

    static final Logger log = LoggerFactory.getLogger(DropPosition.class);
    private static final String trashTitle = Messages.getString("Transaction.trash");

    final C context;
    
    /**
     * The item that received the drop.
     */
    private FileNode3 source;

    /**
     * The context must not be null; the drop item may be.
     */
    public DropPosition(C context, FileNode3 source) {
        assert context != null;
        
        this.context = context;
        this.source = source;
    }

    public UserSession2 getWorkspace() {
        return getContext().getWorkspace();
    }

    public Session2 getSettings() {
        return getWorkspace().getSyncController();
    }

    /**
     * The target container for this operation.
     */
    public C getContext() {
        return context;
    }

    /**
     * Whether the given items can be linked at this location.
     * 
     * @return True if items can be linked, false otherwise.
     */
    public boolean canLinkItems(FileView<?>[] selection) throws ContentException {
        // Linking is allowed only onto a resource node with ADD_LINKS permission, and only when
        // every dragged item is a resource node in the target's account; an empty selection
        // passes.
        FileNode3 t = getItem();
        if (t instanceof ResourceNode) {
            AbstractFileItem2 target = ((ResourceNode) t).getItem();
            
            Role2 a = getEffectivePermissions();
            if (! a.allows(Permission.ADD_LINKS)) {
                return false;
            }

            Container account = target.getContainer();
            for (FileView<?> tem : selection) {
                FileNode3 item = tem.getItem();
                if (! (item instanceof ResourceNode)) {
                    return false;
                }
                if (! account.isAccessibleFrom(((ResourceNode) item).getItem())) {
                    return false;
                }
            }
        
            return true;
        }
        return false;
    }

    /**
     * The permissions granted to the user for this position.
     */
    public abstract Role2 getPermissions() throws ContentException;

    /**
     * The permissions granted to the user for this position. This returns
     * {@link Role2#NONE} when no items can be dropped (rather than throwing
     * an error).
     */
    public final Role2 getEffectivePermissions() throws ContentException {
        // Only a local folder or a remote node can receive items; everything else gets NONE
        // without asking getPermissions.
        if (isLocal()) {
            AbstractFileItem2 n = ((ResourceNode) getItem()).getItem();
            if (n instanceof FolderItem2) {
                return getPermissions();
            }
        } else if (getItem() instanceof RemoteNode) {
            return getPermissions();
        }
        return Role2.NONE;
    }

    /**
     * For a local target this asks the target node; otherwise returns true.
     */
    public boolean isTopLevel() throws ContentException {
        if (isLocal()) {
            AbstractFileItem2 item = getLocalItem();
            return item.isDraggable();
        } else {
            return true;
        }
    }

    /**
     * The node that received the drop position.
     */
    @Deprecated public AbstractFileItem2 getLocalItem() throws ContentException {
        // Throws ContentException when the drop item is not a resource node.
        if (source instanceof ResourceNode) {
            return ((ResourceNode) source).getItem();
        } else {
            throw new ContentException();
        }
    }

    /**
     * The node that received the drop positions.
     */
    public FileNode3 getItem() {
        return source;
    }

    /**
     * Whether the item that received the drop is a resource node.
     */
    public boolean isLocal() {
        return source instanceof ResourceNode;
    }

    /**
     * Inserts file paths at the location indicated by this object.
     * 
     * @param paths
     *            The absolute file paths of the files to be copied to destination. If the path points to a folder
     *            then it will be copied recursively.
     */
    public void insertFiles(String[] paths) throws ContentException, RemoteIOException {
        // Items that are not container nodes take the deferred path and skip the folder and path
        // checks below.
        if (! (getItem() instanceof ContainerNode)) {  // Deferred insertion mechanism only.
            insertFilesDeferred(paths);
            return;
        }
        if (getItem() instanceof ResourceNode && 
                ((ResourceNode) getItem()).getItem() instanceof FolderItem2) {
            // Only the first path is checked against isLanladexPath.
            if (paths.length > 0 && FacadeApplication.getSettings().isLanladexPath(paths[0])) {
                throw new RemoteIOException(paths[0]);
            }
            String title = Messages.getString("ViewItem.0", 
                    getItem().getPath().getName());
            // The dialog starts hidden; the insert task decides later whether to show it.
            FixedWorkProgress dlg = new FixedWorkProgress( 
                    Messages.getString("ViewItem.1"), //$NON-NLS-1$
                    title, new CopySizeTask(this, paths));
            dlg.setVisible(false);
            Control control = getControl();
            FacadeApplication.getRootApp().showProgress(control, dlg);

            final FileProblemTask r = new FileProblemTask(this, paths, dlg, control);
            // Starts now with a timeout of 2000.
            TaskExecutor.SHARED.scheduleWithTimeout(0L, 2000, r);
        } else {
            log.error("unsupported operation: insert");
        }
    }
    
    /**
     * Inserts file paths at the location indicated by this object.
     * 
     * @param paths
     *            The absolute file paths of the files to be copied to
     *            destination.
     *            If the path points to a folder then it will be copied
     *            recursively.
     */
    private void insertFilesDeferred(String[] paths) throws ContentException {
        String title = Messages.getString("ViewItem.0", 
                getItem().getPath().getName());
        FixedWorkProgress dlg = new FixedWorkProgress( 
                Messages.getString("ViewItem.1"), //$NON-NLS-1$
                title, new FileSizeCalculator(this, paths));
        dlg.setVisible(false);
        Control control = getControl();
        FacadeApplication.getRootApp().showProgress(control, dlg);
        final ItemProblemTask r = new ItemProblemTask(
                this, paths, dlg, control);
        TaskExecutor.SHARED.scheduleWithTimeout(0L, 2000, r);
    }
    
    /**
     * Posted to the UI thread of the given control.
     */
    final void scheduleRefresh(final Control control) {
        FacadeApplication.asyncExecWidget(control, new OpenDialogTask(this, control));
    }

    void applyToControl(final Control control, final Group2 group) {
        FacadeApplication.asyncExecWidget(control, new ShowPropertiesTask(this, group));
    }
    
    /**
     * Whether the container that is dropped upon has enough free space to receive some files.
     * 
     * @param paths the absolute file paths of the files to be copied to the target
     * @return true iff enough space
     */
    final boolean hasSpaceFor(String[] paths) {
        // Free space is 0 when it can't be read, so any non-empty copy then reports no room. The
        // quota kept is asked again from the server before it refuses.
        long size = sizeOf(paths);
        return getFreeSpace(false) >= size || getFreeSpace(true) >= size;
    }
    
    private long sizeOf(String[] paths) {
        File[] files = new File[paths.length];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(paths[i]);
        }

        // One-element arrays act as out parameters for sumFileStats; only the total cost is used.
        long[] countSize = new long[1];
        long[] totalCost = new long[1];
        FileUtil.sumFileStats(files, countSize, totalCost);
        return totalCost[0];
    }
    
    private long getFreeSpace(boolean refresh) {
        if (! (getItem() instanceof ResourceNode)) {
            log.error("unsupported operation: getFreeSpace"); //$NON-NLS-1$
            return 0;
        }
        
        try {
            ResourceNode dest = (ResourceNode) getItem();
            ManagedSession session = dest.getItem().getContainer().getFolderQuota();
            return (refresh ? session.refreshState() : session.getState()).getFreeSpace();
        } catch (ContentException e) {
            return 0;
        }
    }
    
    /**
     * Copies or moves the files with the given local path.
     * 
     * @param locations the absolute local file path
     * @param op the operation
     * @throws IOException
     * @throws InterruptedException
     * @throws NoMatchFoundException 
     * @throws ContentException 
     * @throws InvalidFileNameException 
     * @throws UserException 
     */
    public void transferPaths(String[] locations, DropType op) 
    throws IOException, InterruptedException, NoMatchFoundException, 
    ContentException, InvalidFileNameException, UserException {
        FileSystemService converter = FacadeApplication.getSettings().getService();
        if (converter != null) {
            AbstractLink[] children = new AbstractLink[locations.length]; 
            for (int i = 0; i < children.length; i++) {
                // Each local path is turned into a node through the converter; one unresolved path
                // aborts the whole transfer with ContentException.
                AbstractFileItem2 n = getLocalItem().getModel().fetch(
                        converter.convertToLanladexPath(locations[i]), true);
                if (n == null) {
                    throw new ContentException();
                }
                children[i] = new WrappedItem(n);
            }
            
            transferEntries(children, op);
        }
    }
    
    /**
     * Copies or moves the given resource items to the target.
     * 
     * @param source
     *            The source resources.
     * @param op
     *            The operation.
     * @throws ContentException
     * @throws UserException 
     */
    public void transferItems(FileNode3[] source, DropType op)
    throws ContentException, UserException {
        // Only the first source decides the local route, so all sources must be resource nodes
        // when it is one, or the cast fails with ClassCastException.
        if (source.length > 0) {
            if (getItem() instanceof ResourceNode) {
                if (source[0] instanceof ResourceNode) {
                    // Local case:        
                    AbstractLink[] items = new AbstractLink[source.length];
                    for (int i = 0; i < items.length; i++) {
                        ResourceNode src = (ResourceNode) source[i];
                        items[i] = src.getNativeItem();
                    }
                    transferEntries(items, op);
                } else {
                    transferInBackground(source, op);
                }
            } else {
                transferInBackground(source, op);
            }
        }
    }

    @SuppressWarnings("javadoc")
    public void transferInBackground(final FileNode3[] source, final DropType op) 
    throws ContentException {
        if (source.length > 0) {
            final String title = Messages.getString("ViewItem.task", //$NON-NLS-1$
                    op.getVerb(), source.length,
                    getItem().getPath().getName());

            FolderSizeScanner scan = new FolderSizeScanner(
                    Arrays.asList(source), null, true, false);
            scan.start();
            FixedWorkProgress dlg = new FixedWorkProgress(op.getVerb() + "...", title, scan); //$NON-NLS-1$
            Control control = getControl();
            FacadeApplication.getRootApp().showProgress(control, dlg);
            
            final ItemTransferTask r = new ItemTransferTask(this, source, dlg, op);
            TaskExecutor.SHARED.scheduleWithTimeout(0L, 2000, r);
        }
    }

    @SuppressWarnings("javadoc")
    public void transferEntries(AbstractLink[] children, final DropType op)
    throws ContentException, UserException {
        // One-element arrays let the copy task see the dialog and monitor chosen below; without a
        // COPY dialog the monitor stays a NullMonitor and dlg[0] stays null.
        FixedWorkProgress[] dlg = new FixedWorkProgress[1];
        CancellableMonitor[] monitor = new CancellableMonitor[1];
        monitor[0] = new NullMonitor();

        // Turn all link keys into link operations:
        if (op == DropType.COPY) {
            // For COPY, link entries are split off and sent through a recursive LINK call, so only
            // ordinary entries get a progress dialog; e.g. 5 entries with 2 links give one LINK
            // call of 2 and a copy of 3.
            int count = 0;
            for (AbstractLink ref : children) {
                if (ref.getLinkKey().matchesAnyType(ElementTypes.LINK_TYPES)) {
                    count++;
                }
            }
            if (count > 0) {
                AbstractLink[] linkItems = new AbstractLink[count];
                AbstractLink[] otherItems = new AbstractLink[children.length - count];
                int i = 0;
                int j = 0;
                for (AbstractLink ref : children) {
                    if (ref.getLinkKey().matchesAnyType(ElementTypes.LINK_TYPES)) {
                        linkItems[i++] = ref;
                    } else {
                        otherItems[j++] = ref;
                    }
                }
                transferEntries(linkItems, DropType.LINK);
                children = otherItems;
            }
            if (children.length > 0) {
                final String title = Messages.getString("ViewItem.task", //$NON-NLS-1$
                        op.getVerb(), children.length,
                        getItem().getPath().getName());
    
                FolderSizeScanner scan = new FolderSizeScanner(
                        Arrays.asList(children), null, true, Long.MAX_VALUE, false);
                scan.start();
                dlg[0] = new FixedWorkProgress(op.getVerb() + "...", title, scan); //$NON-NLS-1$
                monitor[0] = (CancellableMonitor) dlg[0].getMonitor();
                FacadeApplication.getRootApp().showProgress(getControl(), dlg[0]);
            }
        }

        if (children.length > 0) {
            // MOVE into the recycle bin becomes a move-to-trash; this cast assumes the drop item
            // is a resource node.
            if (op == DropType.MOVE && ((ResourceNode) getItem()).getItem() instanceof RecycleBinFolder) {
                moveToTrash(children);
            } else {
                for (AbstractLink ref : children) {
                    // Any root entry aborts the whole batch before work is scheduled, and the
                    // monitor is closed first so the dialog ends.
                    if (ref.getRawKey().matchesType((byte) 1)) {
                        monitor[0].done();
                        throw new UserException(
                                Messages.getString("ViewItem.ErrorDropRoot"), //$NON-NLS-1$
                                false);
                    }
                }

                final ItemCopyTask r = new ItemCopyTask(
                        this, children, dlg, op, monitor);
                TaskExecutor.SHARED.scheduleWithTimeout(0L, 2000, r);
            }
        }
    }

    void reportProblem(ProgressItem dlg, UserException e) {
        // Without a dialog the error goes to the controller.
        if (dlg == null) {
            getContext().getController().showError(e);
        } else {
            dlg.notifyProblem(e);
        }
    }

    /**
     * @param permission the permission to check
     * @return the reason text reported by the target node for the given permission
     */
    public String getDisabledReason(Permission permission) {
        if (! (getItem() instanceof ResourceNode)) {
            return "unsupported operation"; //$NON-NLS-1$
        }
        return ((ResourceNode) getItem()).getItem() == null ? 
                Messages.getString("ViewItem.17") //$NON-NLS-1$
                : ((ResourceNode) getItem()).getItem().getActionLabel(permission);
    }
    
    public Control getControl() {
        return ((ShellView) getContext().getController().getListener()).getControl();
    }
    
    /**
     * Uploads the given image into the dropped position.
     * 
     * @param image the image data to be saved to destination
     * @throw UserException iff an error occurs
     */
    public void receiveImage(ImageData image) throws InterruptedException, TaskAbortException, UserException {
        if (! (getItem() instanceof ResourceNode)) {
            log.error("unsupported operation: receiveExternalImage"); //$NON-NLS-1$
            return;
        }
        
        final ResourceNode dest = (ResourceNode) getItem();
        try {
            // Permission and folder checks run before any upload; either failure throws a
            // UserException without a message.
            if (! getPermissions().allows(Permission.ADD_FILES)) {
                throw new UserException(); // Disabled
            }
            
            if (! (dest.getItem() instanceof FolderItem2)) {
                throw new UserException(); // Disabled
            }

            final FolderItem2 folder = (FolderItem2) dest.getItem();
            final FileInsertHandler content = new FileInsertHandler(
                    getWorkspace().getRepository(), getControl(), false);
            NullMonitor monitor = new NullMonitor();
            new ImageDataStyle(this, monitor, content, image)
            .transfer(folder, content.findByName(
                    Messages.getString("ViewItem.NewImage") + ".jpg")); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (ContentException e) {
            throw new UserException(e);
        } catch (IOException e) {
            throw new UserException(e);
        } catch (StorageQuotaException e) {
            // A quota error does not propagate: the view or the group is refreshed instead, and
            // only a failure in that throws.
            handleTransferError(e, dest);
        } catch (ServiceException e) {
            throw new UserException(e);
        } catch (ExceededMaxFileSizeException e) {
            throw new UserException(e, false);
        }
    }
    
    static final byte[] toPngBytes(ImageData data) {
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { data };
        ChunkedByteArrayStream bytes = new ChunkedByteArrayStream();
        // Despite the method name this saves JPEG data, matching the .jpg name used for uploads.
        loader.save(bytes, SWT.IMAGE_JPEG);
        return bytes.toByteArray();
    }
    
    void handleTransferError(StorageQuotaException e, final ResourceNode dest) 
    throws UserException {
        try {
            if (dest.isShared2()) {
                final Group2 group = (Group2) ((ResourceNode) dest.getRepository()).getItem();
                applyToControl(getControl(), group);
            } else {
                scheduleRefresh(getControl());
            }
        } catch (ContentException e2) {
            throw new UserException(e);
        }
    }

    /**
     * Uploads the given text into the dropped position.
     * 
     * @param text the url to be downloaded to destination
     * @throws InterruptedException iff the server call is interrupted
     * @throws UserException iff an error occurs
     */
    public void receiveText(String text) throws InterruptedException, TaskAbortException, UserException {
        if (! (getItem() instanceof ResourceNode)) {
            log.error("unsupported operation: receiveExternalText"); //$NON-NLS-1$
            return;
        }
        final ResourceNode dest = (ResourceNode) getItem();
        try {
            if (! getPermissions().allows(Permission.ADD_FILES)) {
                throw new UserException(
                        Messages.getString("Error.EditPasteAction.paste.error", text) + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                        getDisabledReason(Permission.ADD_FILES));
            }
            
            if (! (dest.getItem() instanceof FolderItem2)) {
                throw new UserException(
                        Messages.getString("Error.EditPasteAction.paste.error", text)); //$NON-NLS-1$
            }

            FolderItem2 folder = (FolderItem2) dest.getItem();

            // Text is handled in order: URLs are downloaded, a list of existing local paths is
            // inserted, and anything else is saved as a text file.
            URL[] url = LocationResolver.parseUrls(text);
            if (url == null) {
                String[] existingFiles = parseExistingPaths(text);
                if (existingFiles == null) {
                    String fileTitle = TextEntry.defaultName(text);
                    final FileInsertHandler content = new FileInsertHandler(
                        getWorkspace().getRepository(), getControl(), false);
                    NullMonitor monitor = new NullMonitor();
                    new NamedItemFactory(this, monitor, content, text)
                            .transfer(folder, content.findByName(fileTitle));
                } else {
                    // The text lists existing local paths: insert those files.
                    insertFiles(existingFiles);
                }
            } else {
                // Download and insert content in background:
                FixedWorkProgress dlg = new FixedWorkProgress(Messages.getString("EditPasteAction.8"),  
                        Messages.getString("EditPasteAction.9"), new FixedWork(url.length * 100)); //$NON-NLS-1$ //$NON-NLS-2$
                FacadeApplication.getRootApp().showProgress(getControl(), dlg);
                new UrlDownloadThread(this, url, dlg, folder, dest).start();
            }
        } catch (ExceededMaxFileSizeException e) {
            throw new UserException(e, false);
        } catch (ContentException e) {
            throw new UserException(e);
        } catch (IOException e) {
            throw new UserException(e);
        } catch (StorageQuotaException e) {
            handleTransferError(e, dest);
        } catch (ServiceException e) {
            throw new UserException(e);
        }
    }

    private String[] parseExistingPaths(String list) {
        // Tokens split on newline, carriage return and tab only, so paths may contain spaces;
        // returns null as soon as one path doesn't exist, and an empty array when the text has no
        // tokens.
        StringTokenizer tokens = new StringTokenizer(list, "\n\r\t"); //$NON-NLS-1$
        String[] existingFiles = new String[tokens.countTokens()];
        for (int i = 0; i < existingFiles.length; i++) {
            String path = tokens.nextToken();
            if (! new File(path).exists()) {
                return null;
            }
            existingFiles[i] = path;
        }
        return existingFiles;
    }
    
    /**
     * Moves the given children to the trash folder and gives feedback on whether
     * the transaction succeeded.
     * 
     * @param items the items to be deleted
     */
    private void moveToTrash(final AbstractLink[] items) {
        // Items are grouped by parent folder so each folder deletes its items in one call, all
        // with the same timestamp.
        HashMap<FolderItem2, ArrayList<AbstractLink>> groups = new HashMap<FolderItem2, ArrayList<AbstractLink>>();
        for (AbstractLink item : items) {
            addToGroup(groups, item);
        }

        final long totalCost = countItems(groups);
        ArrayList<AbstractLink> allItems = new ArrayList<AbstractLink>();
        for (ArrayList<AbstractLink> folder : groups.values()) {
            allItems.addAll(folder);
        }
        FolderSizeScanner r = new FolderSizeScanner(allItems, null, false, Long.MAX_VALUE, false);
        r.start();

        FixedWorkProgress feedback = new FixedWorkProgress(trashTitle,
            Messages.getString("FileDeleteAction.DeletingItems", totalCost), //$NON-NLS-1$
            r);
        FacadeApplication.getRootApp().showProgress(getControl(), feedback);

        try {
            long now = Clock2.now();
            for (Map.Entry<FolderItem2, ArrayList<AbstractLink>> entry : groups.entrySet()) {
                final ArrayList<AbstractLink> group = entry.getValue();
                final FolderItem2 folder = entry.getKey();
                // The monitor is closed in finally whether the deletes succeed or fail.
                folder.deleteItemsMode((ReportingMonitor) feedback.getMonitor(),
                        DeleteMode.MOVE_TO_BIN, now, true, group);
            }
        } catch (ServiceException se) {
            reportProblem(feedback.getMonitor(), wrapError(trashTitle, se));
        } finally {
            ((ReportingMonitor) feedback.getMonitor()).done();
        }
    }
    
    private static void addToGroup(HashMap<FolderItem2, ArrayList<AbstractLink>> groups, AbstractLink item) {
        FolderItem2 folder = item.getFolder();
        ArrayList<AbstractLink> group = groups.get(folder);
        if (group == null) {
            group = new ArrayList<AbstractLink>();
            groups.put(folder, group);
        }
        group.add(item);
    }
    
    private static UserException wrapError(String head, Throwable t) {
        // A UserException is passed through unchanged; anything else is wrapped with the given
        // heading.
        if (t instanceof UserException) {
            return (UserException) t;
        }
        return new UserException(Messages.getString("Error.ActionFacade.FeedbackMessage", //$NON-NLS-1$
                head, t.getLocalizedMessage()), t);
    }
    
    private static long countItems(HashMap<FolderItem2, ArrayList<AbstractLink>> groups) {
        long totalCost = 0;
        for (ArrayList<AbstractLink> list : groups.values()) {
            for (AbstractLink item : list) {
                try {
                    totalCost++;
                    // Each item costs 1, plus the total size of a non-link folder; items that fail
                    // to resolve still cost 1.
                    if (! (item instanceof ItemLink2) && item.resolve() instanceof FolderItem2) {
                        totalCost += ((FolderItem2) item.resolve()).getSizeInfo().getSize();
                    }
                } catch (ContentException e) {
                }
            }
        }
        return totalCost;
    }
    
    static boolean isWebPage(URL url) {
        String file = url.getPath();
        int pos = file.lastIndexOf('.');
        // A path with no extension, or an htm, html, php, asp or pl extension, counts as a web
        // page without a network call.
        if (pos == -1) {
            return true;
        }
        String ext = file.substring(pos + 1).toLowerCase();
        if (ext.equals("htm")) { //$NON-NLS-1$
            return true;
        }
        if (ext.equals("html")) { //$NON-NLS-1$
            return true;
        }
        if (ext.equals("php")) { //$NON-NLS-1$
            return true;
        }
        if (ext.equals("asp")) { //$NON-NLS-1$
            return true;
        }
        if (ext.equals("pl")) { //$NON-NLS-1$
            return true;
        }
        byte type = FileTypes.typeForName(file);
        if (type == 2 || type == 1 || type == 0) {
            return false;
        }
        // Otherwise the content type is fetched from the server; an IOException counts as a web
        // page.
        URLConnection con = null;
        try {
            con = url.openConnection();
            String contentType = con.getContentType();
            return contentType != null && contentType.contains("html"); //$NON-NLS-1$
        } catch (IOException e) {
            return true;
        } finally {
            if (con instanceof HttpURLConnection) {
                ((HttpURLConnection) con).disconnect();
            }
        }
    }

}
