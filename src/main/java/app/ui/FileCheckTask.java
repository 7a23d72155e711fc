/*
 * Starts a daemon worker thread from its constructor. The worker walks the folder tree under root,
 * tallies files, references, failures and sizes, and logs problems into a text buffer that the UI
 * polls through getText. When root is the session user, the walk fills only half of the progress
 * and checkUsageQuota fills the rest by paging through storage usage entries and matching each
 * against what the walk saw. Progress, status text and counters are plain fields written by the
 * worker and read by the footer and the getters; only the log buffer is synchronized. When run
 * ends, progress is forced to 100, and showOrphanDialog can then offer the usage entries that were
 * left over.
 */
package app.ui;

import gnu.trove.map.hash.TObjectLongHashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Makes sure an entire bunch of files is OK and makes sure all content is available on the server.
 *
 */
public class FileCheckTask extends AbstractDataFacade implements Runnable {
    private final BrowserContext facade;
    private boolean textReady;
    private int folderCount;
    /**
     * the total file size of all this folders content, recursive
     */
    private long totalSize;
    /**
     * Sizes keyed by file key plus data source, so content reached through several entries with
     * the same key is summed once by getUniqueSize. checkUsageQuota later uses the same keys to
     * recognise usage entries the walk already covered.
     */
    private final TObjectLongHashMap<CacheKey> uniqueSizes;
    private int fileCount;
    private int referenceCount;
    private int failedCount;
    private int versionedCount;
    private int deletedReferenceCount;
    private int fileCountFlagged;
    private int referenceCountFlagged;
    private int failedCountFlagged;
    private final FolderItem2 root;
    /**
     * Percentage from 0 to 100 kept as a double, so fractional shares from checkFolder add up
     * without rounding; getProgress truncates it.
     */
    double progress;
    private String statusText;
    private String pendingText;
    /**
     * Set only by checkUsageQuota, so it stays null for non-root checks and showOrphanDialog then
     * does nothing.
     */
    private PagedLoader usageIterator;
    private final Thread worker;

    public FileCheckTask(BrowserContext aFacade, FolderItem2 aRoot) {
        super(aFacade.getSession());
        facade = aFacade;
        uniqueSizes = new TObjectLongHashMap<CacheKey>();
        statusText = "";
        root = aRoot;
        textReady = false;
        // Starts at -1 so the first checkFolder call, on root itself, brings it to 0 and only
        // subfolders are counted.
        folderCount = -1;
        // Every field that run reads is assigned above, because the thread is started inside this
        // constructor.
        worker = new Thread(this, "File Checker");
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public ActionItem getHeader() {
        return new ActionItem(Messages.getString("FileCheck.Header", root.getNameSafely()), Messages.getString("FileCheck.Desc"));
    }

    @Override
    public Footer createFooter() {
        return new FileCheckStatus(this);
    }

    @Override
    public String getTitle() {
        return Messages.getString("FileCheck.Title");
    }

    @Override
    public void run() {
        try {
            boolean rootCheck = isRootCheck();
            // A root check gives the walk 50 of the 100 progress points and leaves 50 for
            // checkUsageQuota; otherwise the walk gets all 100. The last argument is true only
            // when root is a Container.
            checkFolder(root, rootCheck ? 50 : 100, root instanceof Container);
            appendText("Totally checked data: " + Formatter.formatSize(totalSize));
            appendText("Totally checked unique data: " + Formatter.formatSize(getUniqueSize()));
            scheduleUpdate();
            if (rootCheck)
                checkUsageQuota(50);
            statusText = Messages.getString("FileCheck.Complete");
        } catch (ContentException e) {
            // Failures of individual children are caught inside checkFolder, so an exception
            // reaching here ends the whole walk and skips the usage check.
            appendText("Check aborted due to: " + e);
        } catch (InterruptedException e) {
            appendText("Aborted...");
            // Restores the interrupt flag that catching cleared, so later code on this thread
            // still sees it.
            Thread.currentThread().interrupt();
        } finally {
            // Runs on every exit path. FileCheckStatus waits for exactly this value to show
            // details.
            progress = 100;
            getWorkspace().getTracker().remove(root.getOwner());
        }
    }

    private boolean isRootCheck() {
        // True when the checked root is the session's own user entry.
        return root.equals(getSession().getUser());
    }

    private void checkUsageQuota(int aProgressPart) {
        try {
            statusText = "Verifying storage usage...";
            appendText("Verifying storage usage as check was requested on complete user account...");
            scheduleUpdate();
            usageIterator = new PagedLoader(getSession().getNodeSpace(), DomainApplication.getQueue(), 300001L, 100);
            long verified = 0;
            int loggedInsync = 0;
            int orphanId = 0;
            long orphanSize = 0;
            ArrayList<CacheKey> orphans = new ArrayList<CacheKey>();
            HashMap<ElementKey, ArrayList<CacheKey>> orphansByFolders = new HashMap<ElementKey, ArrayList<CacheKey>>();
            // Loads usage entries page by page. Each entry is either cancelled once accounted for
            // or kept as an orphan, and orphans are the only entries left uncancelled. A running
            // summary is logged after every page.
            while (usageIterator.hasMore()) {
                for (CacheKey usageInfo : usageIterator.loadMore()) {
                    verified++;
                    // This content was already seen during the walk. Because uniqueSizes holds
                    // this key it is not empty, so the division cannot be by zero. verified counts
                    // every entry so far, not just matches: with part 50, verified 10 and 40
                    // sizes, 10*50/40 is 12 in long arithmetic, plus 50 gives 62.
                    if (uniqueSizes.containsKey(usageInfo)) {
                        usageInfo.cancel();
                        int newProgress = (int) (verified * (100 - aProgressPart) / uniqueSizes.size() + aProgressPart);
                        // Pushes an update only when the whole-percent value changes.
                        if (newProgress != (int) progress) {
                            progress = newProgress;
                            scheduleUpdate();
                        }
                        continue;
                    }
                    KeyPair hk = usageInfo.getPrimaryKey();
                    try {
                        FileNode2 updatedFile = (FileNode2) getSession().getEntryByRef(hk);
                        updatedFile.load();
                        // If the file's media info differs from this entry's hash, the entry holds
                        // content the file no longer shows. If that content is one of the file's
                        // past versions, this is only logged; if no version holds it, it is
                        // rebuilt and counted as cleaned.
                        if (!updatedFile.getMediaInfo().equals(usageInfo.getHandle().getHash())) {
                            if (updatedFile.getNode().getVersionKeys(true).contains(usageInfo.getHandle())) {
                                try {
                                    appendText(updatedFile.awaitPath() + " has a past version that should not be counted towards quota, but it is.");
                                } catch (ContentException e) {
                                    appendText(updatedFile.getNameSafely() + " has a past version that should not be counted towards quota, but it is.");
                                }
                            } else {
                                loggedInsync++;
                                EarlierVersionItem.rebuildBlob(getWorkspace().getServiceContext(), usageInfo.getHandle(), hk);
                            }
                        } else if (updatedFile.isTrackingEnabled())
                            throw new ContentException("Item is not in tree any more");
                        else {
                            // Reached when the file still shows this content and tracking is off;
                            // the file's posted link is scheduled again and counted as a restored
                            // group posting. With tracking on, the throw above sends the entry to
                            // the orphan branch of the catch instead.
                            orphanId++;
                            PostedLinkScheduler.schedulePostedLink(getWorkspace().getServiceContext(), updatedFile.getOwner(), new NodePointer(updatedFile.getNode()));
                        }
                        // Every path through the try that reaches this line marks the entry as
                        // handled, including the past-version case, which adds to no counter.
                        usageInfo.cancel();
                    } catch (ContentException e) {
                        // A deleted file is handled like the mismatch case: the content is
                        // rebuilt, counted as cleaned and cancelled.
                        if (e.isDeleted()) {
                            loggedInsync++;
                            EarlierVersionItem.rebuildBlob(getWorkspace().getServiceContext(), usageInfo.getHandle(), hk);
                            usageInfo.cancel();
                            continue;
                        }
                        // Orphans are grouped by folder, keyed by the owner for both lookup and
                        // insert.
                        ArrayList<CacheKey> folderEntries = orphansByFolders.get(hk.getOwner());
                        if (folderEntries == null) {
                            folderEntries = new ArrayList<CacheKey>();
                            orphansByFolders.put(hk.getOwner(), folderEntries);
                        }
                        folderEntries.add(usageInfo);
                        // Orphans stay uncancelled in usageIterator, and showOrphanDialog later
                        // offers them for browsing.
                        orphans.add(usageInfo);
                        orphanSize += usageInfo.getHandle().getSize();
                    }
                }
                appendText("Checked " + verified + " unique files, restored " + orphanId + " group postings, cleaned " + loggedInsync + " orphan file contents, and found " + orphans.size() + " unreferenced files of total size " + Formatter.formatSize(orphanSize) + " in " + orphansByFolders.size() + " places so far...");
                scheduleUpdate();
            }
            appendText("Checked " + verified + " unique files, restored " + orphanId + " group postings, cleaned " + loggedInsync + " orphan file contents, and found " + orphans.size() + " unreferenced files of total size " + Formatter.formatSize(orphanSize) + " in " + orphansByFolders.size() + " places");
        } catch (ContentException e) {
            usageIterator.clear();
            appendText("Could not complete usage check due to " + e);
        } catch (SerializableException e) {
            usageIterator.clear();
            appendText("Could not complete usage check due to " + e);
        } finally {
            // Refreshes on every exit path so the last logged line is shown.
            scheduleUpdate();
        }
    }

    private long getUniqueSize() {
        long size = 0;
        // Each distinct key is summed once. For example, two 5 MB files with the same key and data
        // source add 10 MB to totalSize but only 5 MB here.
        for (long l : uniqueSizes.values()) {
            size += l;
        }
        return size;
    }

    @Override
    public void disposeIcons() {
        // Interrupts the worker so a blocking call in the walk can throw InterruptedException and
        // end run through its Aborted path.
        worker.interrupt();
        super.disposeIcons();
    }

    /**
     * Recursively iterates over a folder.
     *
     * @param owningFolder the folder currently being checked
     * @param overallProgress the formerly total, now allocated progress for this branch of this subtree
     * @param aRoot flag handed to the folder listing
     * @throws InterruptedException if this thread was interrupted
     * @throws ContentException if this folder could not be listed
     */
    private void checkFolder(FolderItem2 owningFolder, double overallProgress, boolean aRoot) throws InterruptedException, ContentException {
        folderCount++;
        statusText = Messages.getString("FileCheck.CheckFolder", owningFolder.getPath());
        List items = owningFolder.getChildrenWithin(true, aRoot, 60000);
        // Splits this branch's share evenly among its children; for example, 50 over 4 children
        // gives 12.5 each. An empty folder yields an infinite or NaN share, but the loop below
        // then never runs.
        double childrenProgress = overallProgress / items.size();
        for (LinkEnumerator le = new LinkEnumerator(items); le.hasMoreElements();) {
            AbstractLink entry = le.nextItem();
            // Entries whose key has element type 19 are also tallied in the separate flagged
            // counters.
            boolean flagged = entry.getKey().getElementType() == 19;
            AbstractFileItem2 checkedFile = entry.resolve();
            try {
                checkedFile.load();
                if (checkedFile instanceof FileNode2) {
                    // Only files add progress. A subfolder passes its share down to be split among
                    // its own children, so a fully walked branch adds up to its share unless a
                    // subfolder is empty or fails.
                    progress += childrenProgress;
                    checkFile((FileNode2) checkedFile, flagged);
                } else if (checkedFile instanceof Container)
                    checkFolder((Container) checkedFile, childrenProgress, true);
                else if (checkedFile instanceof EntryNode && !(checkedFile instanceof RecycleBinFolder))
                    checkFolder((EntryNode) checkedFile, childrenProgress, aRoot);
            } catch (ContentException e) {
                // Deleted items are skipped silently. Any other failure, including a failed
                // subfolder listing or a rethrow from checkFile, is counted and logged, and the
                // loop moves on to the next child.
                if (!e.isDeleted()) {
                    failedCount++;
                    if (flagged)
                        failedCountFlagged++;
                    appendText(Messages.getString("FileCheck.CouldNot", checkedFile.getNameSafely(), owningFolder.getNameSafely(), e.getMessage()));
                }
            }
            // Runs after every child, including failed ones.
            scheduleDelayedUpdate();
        }
    }

    private void checkFile(FileNode2 aFile, boolean aFlagged) throws InterruptedException, ContentException {
        try {
            // totalSize counts every file, while uniqueSizes skips embedded sources and overwrites
            // repeated keys.
            totalSize += aFile.getSize();
            if (!aFile.getDataSource().isEmbedded())
                uniqueSizes.put(new CacheKey(aFile.getKey(), aFile.getDataSource()), aFile.getSize());
        } catch (ContentException e) {
            // A deleted file is ignored here and still counted below. Other failures go up to
            // checkFolder as a failed item.
            if (!e.isDeleted())
                throw e;
        }
        // A file that may not be downloaded is counted as a reference and a sync is requested. If
        // requestSync throws SimpleUploadException, the reference is taken back and the file is
        // counted as a file instead.
        if (aFile.isDownloadAllowed())
            countFile(aFile, aFlagged);
        else {
            adjustCounts(aFile, aFlagged, 1);
            try {
                aFile.requestSync();
                appendText(Messages.getString("FileCheck.UploadStarted", aFile.getDisplayName()));
            } catch (IOException e) {
                // The reference count stays in place when the file cannot be fetched.
                appendText(Messages.getString("FileCheck.FileNotAvailable", aFile.getDisplayName())); //$NON-NLS-1$
            } catch (FileNotHereException e) {
                appendText(Messages.getString("FileCheck.FileNotAvailable", aFile.getDisplayName())); //$NON-NLS-1$
            } catch (SimpleUploadException e1) {
                adjustCounts(aFile, aFlagged, -1);
                countFile(aFile, aFlagged);
            } catch (DefaultRequest e) {
                appendText(e.toString() + ": " + aFile.getDisplayName());
            }
        }
    }

    private void adjustCounts(FileNode2 aChecked, boolean aFlagged, int aCount) {
        // aCount is +1 or -1 so that checkFile can undo a reference; the bin test runs on the undo
        // too, which keeps deletedReferenceCount in step.
        referenceCount += aCount;
        if (aFlagged)
            referenceCountFlagged += aCount;
        if (aChecked.isInBin())
            deletedReferenceCount += aCount;
    }

    private void countFile(FileNode2 aChecked, boolean aFlagged) {
        fileCount++;
        if (aFlagged)
            fileCountFlagged++;
        if (aChecked.isInBin())
            versionedCount++;
    }

    public String getFileCountText() {
        String result = Messages.getString("FileCheck.Filecount", Integer.valueOf(fileCount), Integer.valueOf(folderCount));
        // The breakdown after the tab is added only when at least one of its two values is
        // non-zero.
        if (fileCountFlagged != 0 || versionedCount != 0)
            result += "\t" + Messages.getString("FileCheck.Includes2", Integer.valueOf(fileCountFlagged), Integer.valueOf(versionedCount));
        return result;
    }

    public String getFailedText() {
        // Passes 0 as the second breakdown value, since failures keep no bin tally.
        String result = Integer.toString(failedCount);
        if (failedCountFlagged != 0)
            result += "\t" + Messages.getString("FileCheck.Includes2", Integer.valueOf(failedCountFlagged), Integer.valueOf(0));
        return result;
    }

    public String getReferenceText() {
        String result = Integer.toString(referenceCount);
        if (referenceCountFlagged != 0 || deletedReferenceCount != 0)
            result += "\t"
                    + Messages.getString("FileCheck.Includes2", Integer.valueOf(referenceCountFlagged), Integer.valueOf(deletedReferenceCount));
        return result;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getProgress() {
        return (int) progress;
    }

    /**
     * @return the whole log text so far, or <code>null</code> if no new text is available currently.
     */
    public synchronized String getText() {
        // textReady and pendingText are guarded by this object's lock between the worker and the caller.
        if (textReady) {
            // Clearing the flag means each batch of new lines is returned once. The returned text
            // is still the whole log, because pendingText is never reset.
            textReady = false;
            return pendingText;
        }
        return null;
    }

    private synchronized void appendText(String aText) {
        // The first line starts the buffer; each later line is joined with a newline.
        if (pendingText == null)
            pendingText = aText;
        else
            pendingText += "\n" + aText;
        textReady = true;
    }

    public void showOrphanDialog(Shell aInto) {
        // Acts only after a usage check has created the loader and removeExpired returns true. The
        // user must confirm before the view navigates to the loader's entries.
        if (usageIterator != null && usageIterator.removeExpired()) {
            assert facade != null : "browserFacade == null";
            if (FacadeApplication.getRootApp().confirm(aInto, "Show orphan files?", "Orphan files (that are files you are paying storage for but that are neither visible under 'my files' nor in 'group postings') were detected. Would you like to see them?"))
                facade.getBrowserState().navigateTo(new PagedFilesNode(facade.getHost(), usageIterator, 0));
        }
    }
}
