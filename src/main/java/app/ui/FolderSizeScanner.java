package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Computes the total number and size of files within the given nodes.
 * If the time limit is reached, the number of completed files and their total size only reflect the
 * files discovered so far.
 */
public class FolderSizeScanner extends TimeLimitedVisitor {

    /**
     * True if no time limit shall be imposed on the operation.
     */
    private final boolean unlimited;

    /**
     * Set to Long.MAX_VALUE by the first constructor, and passed to isInTimeRange and getAccessor.
     */
    private final long limit;

    private final boolean checkAvailable;
    
    /**
     * Counts all files encountered.
     */
    private long fileCount;
    
    /**
     * Counts all folders encountered.
     */
    private long errorCount;
    
    /**
     * The total number of bytes of all files.
     */
    private long totalSize;
    
    /**
     * All entries which have to be considered.
     */
    private Set<ElementKey> allowedTypes;

    /**
     * Map for the collected entries, mapping each scanned item to it's size.
     */
    private Map<Object, Long> sizes;

    /**
     * Create a new FolderSizeScanner.
     *
     * @param nodes the files to scan, typically the selection
     * @param callback passed on to the base visitor
     * @param unlimited whether to disable the time limit
     */
    public FolderSizeScanner(List<FileNode3> nodes, Refreshable2 callback, boolean unlimited, boolean checkAvailable) {
        // This constructor always uses Long.MAX_VALUE as the limit.
        super(nodes, callback, checkAvailable);
        this.unlimited = unlimited;
        limit = Long.MAX_VALUE;
        this.checkAvailable = checkAvailable;
        sizes = new HashMap<Object, Long>();
    }

    public FolderSizeScanner(List<AbstractLink> links, Refreshable2 callback, boolean unlimited, long limit,
                             boolean checkAvailable) {
        // The base visitor gets null only when there is no limit and no availability check;
        // otherwise it gets TRUE.
        super(links, callback, (limit==Long.MAX_VALUE && ! checkAvailable) ? null : Boolean.TRUE);
        this.unlimited = unlimited;
        this.limit = limit;
        this.checkAvailable = checkAvailable;
        sizes = new HashMap<Object, Long>();
    }

    @Override
    protected VisitResult visitTypeB(RemoteNode file) {
        if (file instanceof ContainerNode) {
            FolderItem2 cont = ((ContainerNode)file).getFolder();
            try {
                // If the folder cannot be loaded, the visit still continues and descends.
                cont.awaitLoaded(getRemainingTime());
                // A folder that fails isWithinLimit is counted nowhere, and its subtree is not
                // visited.
                if (isWithinLimit(cont)) {
                    // A folder is never a file....
                    errorCount++;
                }
                else {
                    return VisitResult.DONT_GO_DEEPER;
                }
            }
            catch (ContentException ex) {
                // Temporary errors are not counted, but permanent ones are.
                if (! ex.isTemporary()) {
                    errorCount++;
                }
            }
        }
        else {
            errorCount++;
        }
        return VisitResult.CONTINUE;
    }

    private boolean isWithinLimit(AbstractFileItem2 file) throws ContentException {
        // Blocked items are always excluded, whatever their time range or availability.
        if (file.isBlocked()) {
            return false;
        }
        if (file.isInTimeRange(new long[] {this.limit})) {
            return true;
        }
        // With checkAvailable, a deleted item passes even when it is outside the time range.
        if (checkAvailable && file.isInBin()) {
            return true;
        }
        return false;
    }

    @Override
    public int getRemainingTime() {
        // The unlimited mode hands the loaders Integer.MAX_VALUE as their time budget.
        if (unlimited) return Integer.MAX_VALUE;
        return super.getRemainingTime();
    }

    @Override
    protected VisitResult visitTypeA(ItemResolver fileRef) {
        if (fileRef instanceof FileNodeWrapper) {
            FileNode2 folderLink = ((FileNodeWrapper)fileRef).getFileNode();
            if (allowedTypes == null ||
                    allowedTypes.contains(folderLink.getKey())) {
                try {
                    folderLink.load();
                    if (isWithinLimit(folderLink)) {
                        ManagedFile fi = folderLink.getCacheAt(this.limit);
                        final long length = fi.length();
                        totalSize += length;
                        sizes.put(folderLink, Long.valueOf(length));
                        fileCount++;
                    }
                }
                catch (ContentException ex) {
                    if (! ex.isTemporary()) {
                        // A permanent failure still bumps the file count, but adds no size.
                        fileCount++;
                    }
                }
            }
        }
        else {
            try {
                // The file is counted even when its size cannot be read; the size then stays out
                // of the total.
                final long length = fileRef.getSize();
                totalSize += length;
                sizes.put(fileRef, Long.valueOf(length));
            }
            catch (ContentException ex) {
                // ignored
            }
            fileCount++;
        }
        return VisitResult.CONTINUE;
    }

    /**
     * Retrieve the size of all files in the scanned files and folders; if the process has not been completed,
     * this only reflects the files encountered so far.
     *
     * @return the number of bytes
     */
    @Override
    public long getTotalWork() {
        return totalSize;
    }

}
