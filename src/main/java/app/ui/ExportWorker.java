/*
 * Exports FileNode3 items on a thread of its own. The constructor builds a tree walker over the
 * items. run attaches an ExportItemVisitor that saves each readable item under targetDir, then
 * waits for every queued parallel task. The visitor reads context, parallel, executor,
 * pendingTasks and activeItems directly, and calls back onItemExported, onItemFailed, markFailed
 * and reportWorked. After all tasks finish, onExported receives the last saved file. Errors are
 * reported to the monitor, and the finally block shuts down the executor and marks the monitor
 * done.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportWorker extends Thread implements Refreshable2 {

  static Logger log = LoggerFactory.getLogger(ExportWorker.class);

  /**
   * Source of the monitor that receives sub-task text, worked amounts, problems and the final done
   * call.
   */
  final FixedWorkProgress<CancellableMonitor> context;

  /** Active exported items */
  final List<ItemResolver> activeItems =
    Collections.synchronizedList(new ArrayList<ItemResolver>());

  private TreeWalker visitorChain;

  /** Target directory */
  private final File targetDir;

  private final List<FileNode3> items;

  ThreadPoolExecutor executor;

  /**
   * Futures of the queued export tasks, shared with the visitor and guarded by the list's own
   * monitor.
   */
  final List<Future<FileNode3>> pendingTasks =
    new ArrayList<Future<FileNode3>>();

  final boolean parallel;

  private ExportItemVisitor exportVisitor;
  

  public ExportWorker(final FixedWorkProgress<CancellableMonitor> context,
    final List<FileNode3> items,
    final File targetDir) {
    this(context, items, targetDir, false);
  }

  public ExportWorker(final FixedWorkProgress<CancellableMonitor> context,
    final List<FileNode3> items,
    final File targetDir,
    boolean parallel) {
    this.context = context;
    this.targetDir = targetDir;

    visitorChain = new TreeWalker(items, false);

    this.items = items;
    this.parallel = parallel;

    if (parallel) {
      // The pool has three core and five maximum threads. With an unbounded queue it grows only
      // when the visitor raises the core size.
      this.executor =
        new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS,
          new LinkedBlockingQueue<Runnable>());
    }
  }

  @Override
  public void run() {
    try {
      exportVisitor = new ExportItemVisitor(this, targetDir);
      visitorChain.addListener(exportVisitor);
      try {
        // Takes the lock only to remove one future and waits outside it, so tasks added during the
        // wait are still drained; get rethrows a task's failure as an ExecutionException.
        while (true) {
          Future<FileNode3> f;
          synchronized (pendingTasks) {
            if (pendingTasks.isEmpty()) {
              break;
            }
            f = pendingTasks.remove(0);
          }
          f.get();
        }
      } catch (final ExecutionException e) {
        // A failed task ends the export as a user problem, and onExported is not called.
        throw new UserException(e);
      }

      onExported(items, exportVisitor.lastExportedFile);
      context.getMonitor().setSubTask("");
    } catch (final ContentException i) {
      context.getMonitor().notifyProblem(new UserException(Messages
        .getString("Error.Exporter.2"), i));
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (final UserException m) {
      context.getMonitor().notifyProblem(m);
    } finally {
      // The executor exists only in parallel mode; shutdown lets queued tasks finish but refuses
      // new ones.
      if (executor != null) {
        executor.shutdown();
      }
      context.getMonitor().done();
    }
  }

  /**
   * Empty hooks that subclasses override to react to completion, to each saved file and to each
   * failure.
   */
  protected void onExported(List<FileNode3> items,
    File lastExportedFile) {}

  protected void onItemExported(final ItemResolver item,
    final File exportedFile) {}

  protected void onItemFailed(final ItemResolver item,
    final File exportedFile, Throwable t) {}

  @Override
  public void refresh() {}

  /**
   * Reports a failed item's whole size as worked, so progress can still reach its total.
   */
  final void markFailed(FileNode3 lp) {
    reportWorked(lp, null);
  }

  /**
   * Only FileNode2 items advance progress. Bytes that a CountedIOException already counted are
   * subtracted, and the result is clamped at zero. Example: size 1000 with 400 counted reports
   * 600, and 1200 counted reports 0.
   */
  void reportWorked(FileNode3 lp, IOException e) {
    if (lp instanceof FileNode2 ) {
      try {
        long size = lp.getSize();
        if (e instanceof CountedIOException ) {
          long countedBytes = ((CountedIOException) e).getCount();
          size = Math.max(0, size - countedBytes);
        }

        context.getMonitor().worked(size);
      } catch (ContentException i) {
        // ignore
      }
    }
  }
}
