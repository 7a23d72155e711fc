/*
 * Walks an export's nodes and saves each readable item into a directory tree under the root that
 * mirrors the remote folders. onNode descends into a subdirectory and onComplete returns to its
 * parent, so these calls must pair up in tree order for currentDir to stay correct. When the
 * worker runs in parallel, each item becomes a task on the worker's executor and its future goes
 * into pendingTasks; otherwise the item is exported inline. Failures still advance the worker's
 * progress and are reported to its monitor, and save conflicts are retried under copy names.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

class ExportItemVisitor extends NodeListenerAdapter {

  final ExportWorker worker;

  /** Where to save next item */
  private File currentDir;

  /**
   * Set by every successful save, including retries; the worker reads it after all tasks have
   * finished.
   */
  File lastExportedFile;

  public ExportItemVisitor(ExportWorker worker, File rootDir) {
    this.worker = worker;
    this.currentDir = rootDir;
  }

  private boolean isExportable(FileNode3 lp) {
    return lp.isReadable();
  }

  public VisitResult visitNode(FileNode3 node) {
    if (isExportable(node)) {
      // The directory is captured here because onNode and onComplete keep changing currentDir
      // before a queued task runs.
      File dir = currentDir;

      if (worker.parallel) {
        ExportItemTask task = new ExportItemTask(this, node, dir);

        try {
          // The same lock guards the worker's run loop, which removes futures from this list.
          synchronized (worker.pendingTasks) {
            // submit(task, node) makes the future yield the node itself as its result.
            worker.pendingTasks.add(worker.executor.submit(task,
              (FileNode3) node));
          }
        } catch (RejectedExecutionException e) {
          worker.context.getMonitor().notifyProblem(e);
          // With an unbounded queue, a rejection happens only once the executor is shut down, and
          // it ends the walk.
          return VisitResult.STOP;
        }
      } else {
        exportItem(node, dir);
      }
    } else {
      // An unreadable remote folder is not descended into; other unreadable nodes are skipped
      // without stopping the walk.
      if (node instanceof RemoteNode) {
        return VisitResult.DONT_GO_DEEPER;
      }
    }

    return VisitResult.CONTINUE;
  }

  /**
   * Saves the resolver's content under its own path in parentDir; a FileAccessException3 passes
   * the file it names to the retry path.
   */
  private void exportItemFile(final ItemResolver resolver, final File parentDir)
    throws ContentException,
    FileAccessException3,
    InterruptedException,
    IOException,
    TaskAbortException {
    try {
      final File copyFile =
        resolver.getViewer().saveInto(parentDir, resolver.getPath(),
          false,
          (CancellableMonitor) worker.context.getMonitor());
      lastExportedFile = copyFile;
      worker.onItemExported(resolver, copyFile);
    } catch (final FileAccessException3 e) {
      exportItemFileRetry(resolver, e.getFile());
    }
  }

  private void adjustPoolSize() {
    // Raises the core size to 5, the pool maximum set by ExportWorker; the unbounded queue never
    // adds threads above the core size on its own.
    worker.executor.setCorePoolSize(5);
  }

  /**
   * Saves only ItemResolver nodes; any other node returns CONTINUE without work. Content and I/O
   * failures are reported and the walk continues, while an abort or interrupt returns STOP.
   */
  public VisitResult exportItem(final FileNode3 node, final File parentDir) {

    if (worker.parallel) {
      adjustPoolSize();
    }

    try {
      if (node instanceof ItemResolver) {

        final ItemResolver item = (ItemResolver) node;
        worker.context.getMonitor().setSubTask(
          Messages.getString("Exporter.Downloading",
            node.getLocation()));

        try {
          // The item stays listed only while its save runs, and the finally block removes it even
          // when the save fails.
          worker.activeItems.add(item);

          if (ExportWorker.log.isInfoEnabled()) {
            String itemName;
            try {
              // The name is only used in the log, so a failure to read it falls back to toString.
              itemName = item.getDisplayName(true);
            } catch (ContentException i) {
              itemName = item.toString();
            }
            ExportWorker.log.info("Starting export: '" + itemName
              + "' to "
              + parentDir);
          }

          exportItemFile(item, parentDir);

          if (ExportWorker.log.isInfoEnabled()) {
            String itemName;
            try {
              itemName = item.getDisplayName(true);
            } catch (ContentException i) {
              itemName = item.toString();
            }
            ExportWorker.log.info("Export finished: '" + itemName
              + "' to "
              + parentDir);
          }

        } finally {
          worker.activeItems.remove(item);
        }
      }

      return VisitResult.CONTINUE;
    } catch (final ContentException i) {
      // markFailed reports the item's whole size as worked so that progress can still reach its
      // total.
      worker.markFailed((FileNode3) node);
      if (node instanceof ItemResolver) {
        worker.onItemFailed((ItemResolver) node, parentDir, i);
      }
      worker.context.getMonitor().notifyProblem(i);
      return VisitResult.CONTINUE;
    } catch (final IOException e) {
      // Reports the size less any bytes a CountedIOException says were already counted.
      worker.reportWorked((FileNode3) node, e);
      if (node instanceof ItemResolver) {
        worker.onItemFailed((ItemResolver) node, parentDir, e);
      }

      worker.context.getMonitor().notifyProblem(e);
      return VisitResult.CONTINUE;
    } catch (TaskAbortException abort) {
      return VisitResult.STOP;
    } catch (final InterruptedException ie) {
      // Restores the interrupt flag, which the catch cleared, so callers can see the interrupt.
      Thread.currentThread().interrupt();
      return VisitResult.STOP;
    }
  }

  /**
   * Saves into the conflicting file's directory under a copy name derived from that file's name.
   * Each further conflict recurses with the newly reported file. An invalid name is wrapped in an
   * IOException so that exportItem handles it as an I/O failure.
   */
  private void exportItemFileRetry(final ItemResolver item,
    final File exportFile)
    throws ContentException,
    FileAccessException3,
    InterruptedException,
    IOException,
    TaskAbortException {
    try {
      try {
        final File copyFile =
          item.getViewer().saveInto(exportFile.getParentFile(),
            FileName.createChecked(
              exportFile.getName())
              .createCopyName(),
            false,
            (CancellableMonitor) worker.context.getMonitor());
        lastExportedFile = copyFile;
        worker.onItemExported(item, copyFile);
      } catch (final FileAccessException3 e) {
        exportItemFileRetry(item, e.getFile());
      }
    } catch (final InvalidFileNameException i) {
      final IOException e = new IOException();
      e.initCause(i);
      throw e;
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
    return visitNode(o);
  }

}
