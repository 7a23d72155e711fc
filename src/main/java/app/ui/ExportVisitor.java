/*
 * Exports the resource nodes found in an ExportThread's walk as they were at the thread's maxTime.
 * For each node it checks whether the item is exportable, then saves the item's cached content at
 * that time into the directory that mirrors its folder. onNode and onComplete push and pop
 * currentDir, so they must pair up in tree order. In parallel mode each item becomes an
 * ExportFileTask and the pool size follows the incoming data rate; otherwise items are exported
 * inline. Save conflicts are retried under sibling copy names, and failed items still advance
 * progress by their size.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

class ExportVisitor extends NodeListenerAdapter {

  final ExportThread exportThread;

  /** Where to save next item */
  private File currentDir;

  /**
   * Set by every successful save, including retries; the thread reads it once all tasks are done.
   */
  File lastExportedFile;

  /** Monitor for buffer usage */
  private final BandwidthMonitor2 bufferStats =
    ClientApplication.currentContext().getEvents();

  public ExportVisitor(ExportThread thread, File rootDir) {
    this.exportThread = thread;
    this.currentDir = rootDir;
  }

  /**
   * Also resets the item's index to 0. Blocked items, check failures and interruption all count
   * as not exportable.
   */
  private boolean isExportable(AbstractFileItem2 lp) {
    try {
      lp.setIndex(0);
      if (lp.isBlocked()) {
        return false;
      }

      // A file must also pass the time check and be cached or locked at maxTime; any other item
      // needs only the time check.
      if (lp instanceof FileNode2 ) {
        FileNode2 item = (FileNode2) lp;

        if (isNodeValid(item) && isItemValid(item)) {
          return true;
        }
      } else if (isNodeValid(lp)) {
        return true;
      }

      return false;
    } catch (ContentException i) {
      ExportThread.log.error("Unable to check validity of item " + lp, i);
      return false;
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  private boolean isItemValid(final FileNode2 item)
    throws ContentException,
    InterruptedException {
    // The item counts as cached only when a cache entry exists for maxTime and that entry is
    // available.
    final ManagedFile cc = item.getCacheAt(exportThread.maxTime);
    final boolean isCached = cc != null && cc.isAvailable();

    // An item open for edit is never exportable; otherwise it needs available cached content or a
    // true hasLock(maxTime).
    return !(item.isLockedForEdit()) &&
      (isCached || item.hasLock(exportThread.maxTime));
  }

  private boolean isNodeValid(AbstractFileItem2 lp) throws ContentException {
    if (lp.isInTimeRange(exportThread.maxTime)) {
      /* Item existed at specified time */
      return true;
    } else if (exportThread.includeDependencies && lp.isInBin()) {
      /*
       * When dependencies are included, deleted items are accepted too
       */
      return true;
    }
    return false;
  }

  /**
   * A node that is not a resource stops the walk. An exportable item is queued or exported, and an
   * EntryNode that is not exportable has its subtree skipped.
   */
  public VisitResult visitNode(FileNode3 node) {

    if (node instanceof ResourceNode ) {
      final AbstractFileItem2 lp = ((ResourceNode) node).getItem();
      // Only the key is passed on; exportEntry looks the item up again in the session when it
      // runs.
      final KeyPair itemKey = lp.getKey();

      // Captured now because currentDir moves on as the walk continues, before a queued task runs.
      File dir = currentDir;

      if (isExportable(lp)) {
        if (exportThread.parallel) {
          final ExportFileTask task =
            new ExportFileTask(this, itemKey, dir);

          try {
            // The lock is shared with the thread's run loop, which removes futures from this list.
            synchronized (exportThread.pendingTasks) {
              exportThread.pendingTasks.add(exportThread.executor.submit(
                task, itemKey));
            }
          } catch (final RejectedExecutionException e) {
            // With an unbounded queue, a rejection happens only after shutdown, so the walk stops.
            exportThread.progress.notifyProblem(e);
            return VisitResult.STOP;
          }
        } else {
          exportEntry(itemKey, dir);
        }
      } else {

        if (lp instanceof EntryNode ) {
          return VisitResult.DONT_GO_DEEPER;
        }
      }

      return VisitResult.CONTINUE;
    } else {
      return VisitResult.STOP;
    }
  }

  /**
   * Moves the core size one step between 3 and 5 based on the incoming rate, with gaps between
   * thresholds so the size does not flip straight back. Example: with 3 threads and a rate of
   * 300000, which is above 256000, the core rises to 4. With 4 threads it rises to 5 only above
   * 512000 and falls to 3 below 102400. With 5 threads it falls to 4 below 204800. Any other
   * thread count, such as while threads are still starting, leaves the size unchanged.
   */
  private void adjustPoolSize() {
    int currentPoolSize = exportThread.executor.getPoolSize();
    int rate = bufferStats.getInRate();

    if (currentPoolSize == 3) {
      if (rate > 250 * 1024) {
        exportThread.executor.setCorePoolSize(4);
      }
    } else if (currentPoolSize == 4) {
      if (rate < 100 * 1024) {
        exportThread.executor.setCorePoolSize(3);
      } else if (rate > 500 * 1024) {
        exportThread.executor.setCorePoolSize(5);
      }
    } else if (currentPoolSize == 5) {
      if (rate < 200 * 1024) {
        exportThread.executor.setCorePoolSize(4);
      }
    }
  }

  /**
   * Handles the export of plain entries.
   */
  public VisitResult exportEntry(final KeyPair itemKey,
    final File parentDir) {

    // In parallel mode this runs on a pool thread, so the pool is resized before each item.
    if (exportThread.parallel) {
      adjustPoolSize();
    }

    // When the lookup gives null or an item that is not a file, nothing is saved and the method
    // returns CONTINUE.
    AbstractFileItem2 lp =
      (AbstractFileItem2) exportThread.sourceCache.getEntryByRef(itemKey);
    try {

      if (lp instanceof FileNode2 ) {
        final FileNode2 item = (FileNode2) lp;
        exportThread.progress.setSubTask(Messages.getString(
          "Exporter.Downloading", lp.getNameSafely()));

        try {
          // The item stays listed only while its save runs, and the finally block removes it even
          // when the save fails.
          exportThread.activeItems.add(item);
          if (ExportThread.log.isInfoEnabled()) {
            String itemName;
            try {
              // The name is only used in the log, so a failure to read it falls back to toString.
              itemName = item.getDisplayName();
            } catch (ContentException i) {
              itemName = item.toString();
            }
            ExportThread.log.info("Starting export: '" + itemName +
              "' to "
              + parentDir);
          }
          exportFile(item, parentDir);

          if (ExportThread.log.isInfoEnabled()) {
            String itemName;
            try {
              itemName = item.getDisplayName();
            } catch (ContentException i) {
              itemName = item.toString();
            }
            ExportThread.log.info("Export finished: '" + itemName +
              "' to "
              + parentDir);
          }

        } finally {
          exportThread.activeItems.remove(item);
        }
      }

      return VisitResult.CONTINUE;
    } catch (final ContentException i) {
      // A content failure still reports the item's whole size as worked, so progress can reach its
      // total.
      markFailed(lp);
      if (lp instanceof FileNode2 ) {
        exportThread.onItemFailed((FileNode2) lp,
          parentDir, i);
      }
      exportThread.progress.notifyProblem(i);
      return VisitResult.CONTINUE;
    } catch (final IOException e) {
      // An I/O failure reports the size left after subtracting bytes that were already counted.
      reportWorked(lp, e);
      if (lp instanceof FileNode2 ) {
        exportThread.onItemFailed((FileNode2) lp,
          parentDir, e);
      }

      exportThread.progress.notifyProblem(e);
      return VisitResult.CONTINUE;
    } catch (TaskAbortException abort) {
      return VisitResult.STOP;
    } catch (final InterruptedException ie) {
      Thread.currentThread().interrupt();
      return VisitResult.STOP;
    }
  }

  /**
   * Saves the item's cached content at maxTime into parentDir under the item's name; a
   * FileAccessException3 passes the file it names to the retry path.
   */
  private void exportFile(final FileNode2 item,
    final File parentDir)
    throws ContentException,
    FileAccessException3,
    InterruptedException,
    IOException,
    TaskAbortException {
    try {
      final File copyFile =
        item.getCacheAt(exportThread.maxTime).saveInto(parentDir,
          item.getNameInfo(), false, exportThread.progress);
      lastExportedFile = copyFile;
      exportThread.onItemExported(item, copyFile);
    } catch (final FileAccessException3 e) {
      exportFileRetry(item, e.getFile());
    }
  }

  /**
   * Saves to the sibling copy-named file; saveToFile gets true as its second argument only when
   * that sibling equals the conflicting file. Each new conflict recurses with the newly reported
   * file. If getSiblingFile returns null, as an override may do, nothing is saved and no hook is
   * called.
   */
  private void exportFileRetry(final FileNode2 item,
    final File exportFile)
    throws ContentException,
    FileAccessException3,
    InterruptedException,
    IOException,
    TaskAbortException {
    try {
      final File confFile =
        exportThread.getSiblingFile(exportFile);

      if (confFile != null) {
        final File copyFile =
          item.getCacheAt(exportThread.maxTime).saveToFile(
            confFile, confFile.equals(exportFile),
            exportThread.progress, true);

        lastExportedFile = copyFile;
        exportThread.onItemExported(item, copyFile);
      }
    } catch (final FileAccessException3 e) {
      exportFileRetry(item, e.getFile());
    } catch (final InvalidFileNameException i) {
      // An invalid name is wrapped in an IOException so that exportEntry handles it as an I/O
      // failure.
      final IOException e = new IOException();
      e.initCause(i);
      throw e;
    }
  }

  private void markFailed(AbstractFileItem2 lp) {
    reportWorked(lp, null);
  }

  /**
   * Only files advance progress. The amount is the size at maxTime, less the bytes a
   * CountedIOException already counted when that count is smaller; otherwise it is the full size.
   * Example: size 1000 with 400 counted reports 600. A content error while reading the size
   * reports nothing.
   */
  private void reportWorked(AbstractFileItem2 lp, IOException e) {
    if (lp instanceof FileNode2 ) {
      try {
        long size = lp.getSizeAt(exportThread.maxTime);
        if (e instanceof CountedIOException ) {
          long countedBytes = ((CountedIOException) e).getCount();
          if (countedBytes < size) {
            size -= countedBytes;
          }
        }

        exportThread.progress.worked(size);
      } catch (ContentException i) {
        // ignore
      }
    }
  }

  @Override
  public void onNode(RemoteNode node) throws ContentException, UserException {
    // Enters the subfolder: the new current directory is the node's name under the previous one.
    currentDir =
      new File(currentDir.getPath(), node.getPath().getName());
    if (currentDir.exists()) {
      // A plain file with the folder's name cannot hold its contents, so this is reported as a
      // user error.
      if (currentDir.isFile()) {
        throw new UserException(Messages.getString(
          "Error.Exporter.nocopy", currentDir));
      }
    } else {
      currentDir.mkdir();
    }
  }

  @Override
  public void onComplete() {
    // Steps back up after a folder's children are done, undoing the matching onNode.
    currentDir = currentDir.getParentFile();
  }

  @Override
  public VisitResult decide(FileNode3 o) {
    return visitNode((FileNode3) o);
  }

}
