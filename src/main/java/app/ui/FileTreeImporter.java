/*
 * Walks a local File tree recursively in one of two directions. importTree places entries under a
 * RemoteNode, using folderTransfer.ensureFolder for directories and fileTransfer.visitWithData for
 * files. exportTree places them under a FolderItem2, using folderTransfer.transfer with
 * getResultFolder and fileTransfer.runWithData. Checked failures for each entry go into a list
 * that is reset at the start of each walk and then returned, so one failing entry does not stop
 * its siblings. The filter applies only to files below the root, and the monitor is checked after
 * each child.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recursively imports local files and folders into remote nodes or folders
 */
public class FileTreeImporter {

    private static final Logger log = LoggerFactory.getLogger(FileTreeImporter.class);

    /**
     * Only applied to files below the starting entry; directories are never filtered.
     */
    private ScanSettings filter;

    /**
     * Replaced at the start of each walk; it is an instance field, so walks running at the same
     * time on one importer would share it.
     */
    private List<Exception> exceptions;

    private final FolderBase fileTransfer;

    private final FolderImpl folderTransfer;

    /**
     * Never null: a NullMonitor is used when none is given.
     */
    private CancellableMonitor monitor;

    public FileTreeImporter(ScanSettings filter, FolderBase fileTransfer, FolderImpl folderTransfer, CancellableMonitor monitor) {
        this.fileTransfer = fileTransfer;
        this.folderTransfer = folderTransfer;
        this.filter = filter;
        if (monitor != null) {
            this.monitor = monitor;
        } else {
            this.monitor = new NullMonitor();
        }
    }

    public FileName toPath(String name) throws TaskAbortException {
        return FileName.createFromTruncated(name);
    }

    public FileName toPathFromFile(File fileToTransfer) {
        return FileName.createFromTruncated(fileToTransfer.getName());
    }

    /**
     * An empty list means no failure was recorded, although filtered or skipped entries also leave
     * no trace.
     */
    public List<Exception> importTree(RemoteNode parent, File fileToTransfer) throws InterruptedException, TaskAbortException {
        exceptions = new ArrayList<Exception>();
        // root=true, so a single file given directly is imported even if the filter would reject
        // it.
        importNode(parent, fileToTransfer, true);
        return exceptions;
    }

    private void importNode(RemoteNode parent, File toBeImported, boolean root) throws InterruptedException, TaskAbortException {
        if (toBeImported.isDirectory()) {
            try {
                FileName path = toPathFromFile(toBeImported);
                RemoteNode node = folderTransfer.ensureFolder(parent, path, false);
                // transferNode returns null only when the conflict policy says SKIP; the folder's
                // children are then not visited at all.
                if (node != null) {
                    File[] children = toBeImported.listFiles();
                    // listFiles returns null when the directory cannot be listed, which is
                    // recorded as an IOException for that path.
                    if (children != null) {
                        for (File child : children) {
                            try {
                                importNode(node, child, false);
                            } catch (TaskAbortException e) {
                                // continue with the next child
                            }
                            // Runs after every child, including one whose import aborted.
                            monitor.check();
                        }
                    } else {
                        exceptions.add(new IOException(Messages.getString("Error.ViewFile.36", toBeImported.getAbsolutePath())));
                    }
                }
            } catch (ContentException e) {
                exceptions.add(e);
            } catch (FileItemException e) {
                exceptions.add(e);
            } catch (IOException e) {
                exceptions.add(e);
            } catch (InvalidFileNameException e) {
                exceptions.add(e);
            }
        } else if (toBeImported.isFile()) {
            // The root flag bypasses the filter for an explicitly chosen file.
            if (root || filter.accepts(toBeImported)) {
                try {
                    String fileName = toBeImported.getName();
                    FileName path = toPath(fileName);
                    ItemResolver node = fileTransfer.visitWithData(parent, path, true, toBeImported);
                    // A null node means the conflict policy skipped the file; only in that case is
                    // its length reported to the monitor here.
                    if (node == null) {
                        monitor.worked(toBeImported.length());
                        monitor.check();
                    }
                } catch (IOException e) {
                    exceptions.add(e);
                } catch (ContentException e) {
                    exceptions.add(e);
                } catch (FileItemException e) {
                    exceptions.add(e);
                } catch (InvalidFileNameException e) {
                    exceptions.add(e);
                }
            }
        } else {
            // Reached for a path that is neither a directory nor a regular file, for example one
            // that does not exist.
            exceptions.add(new IOException(Messages.getString("Error.MParent.error.exist", toBeImported)));
        }
    }

    public List<Exception> exportTree(FolderItem2 parent, File toBeImported) throws InterruptedException, NameExistsException, StorageQuotaException, TaskAbortException {
        exceptions = new ArrayList<Exception>();
        exportNode(parent, toBeImported, true);
        return exceptions;
    }

    private void exportNode(FolderItem2 parent, File toBeImported, boolean root) throws InterruptedException, NameExistsException, StorageQuotaException, TaskAbortException {
        if (toBeImported.isDirectory()) {
            try {
                // transfer returns false on SKIP; otherwise FolderImpl has stored the created or
                // reused folder, which getResultFolder then returns.
                if (folderTransfer.transfer(parent, toPath(toBeImported.getName()))) {
                    EntryNode entryNode = folderTransfer.getResultFolder();
                    File[] children = toBeImported.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            try {
                                exportNode(entryNode, child, false);
                            } catch (TaskAbortException e) {
                                // continue with the next child
                            }
                            monitor.check();
                        }
                    } else {
                        exceptions.add(new IOException(Messages.getString("Error.ViewFile.36", toBeImported.getAbsolutePath())));
                    }
                }
            } catch (ContentException e) {
                exceptions.add(e);
            } catch (NameExistsException e) {
                exceptions.add(e);
            } catch (ExceededMaxFileSizeException e) {
                exceptions.add(e);
            } catch (IOException e) {
                exceptions.add(e);
            }
        } else if (toBeImported.isFile()) {
            // A file aimed at a GroupModel parent is only logged and is not added to the
            // exceptions.
            if (parent instanceof GroupModel) {
                log.error("Strange insertion of " + toBeImported);
            } else if (root || filter.accepts(toBeImported)) {
                // Progress is reported before the transfer, so the file's length counts even when
                // the transfer then fails.
                monitor.worked(toBeImported.length());
                monitor.check();
                try {
                    String name = toBeImported.getName();
                    // The skip result of runWithData is ignored.
                    fileTransfer.runWithData(parent, toPath(name), toBeImported);
                } catch (IOException e) {
                    exceptions.add(e);
                } catch (ExceededMaxFileSizeException e) {
                    exceptions.add(e);
                } catch (ContentException e) {
                    exceptions.add(e);
                }
            }
        } else {
            exceptions.add(new IOException(Messages.getString("Error.MParent.error.exist", toBeImported)));
        }
    }
}
