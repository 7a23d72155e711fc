/*
 * Exports the given links on a thread of its own. The constructor builds a subtree walker over the
 * links. run attaches an ExportVisitor, waits for every queued parallel task, and then calls
 * onExported with the last saved file. The visitor reads maxTime, includeDependencies, parallel,
 * executor, pendingTasks, progress and sourceCache directly, and calls the onItemExported and
 * onItemFailed hooks that subclasses override. Errors are reported to the progress monitor, and
 * the finally block shuts down the executor and marks the monitor done.
 */
package app.ui;

import java.io.File;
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

public class ExportThread extends Thread {

  static Logger log = LoggerFactory.getLogger(ExportThread.class);

  Session2 sourceCache;

  final CancellableMonitor progress;
  /**
   * The point in time the export reads; Long.MAX_VALUE selects the walker built without the
   * Boolean argument.
   */
  final long maxTime;

  /** Active exported items */
  final List<FileNode2> activeItems =
    Collections.<FileNode2> synchronizedList(new ArrayList<FileNode2>());

  private SubtreeWalker visitorChain;

  /** Target directory */
  private final File targetDir;

  private final List<AbstractLink> items;

  ThreadPoolExecutor executor;

  /**
   * Futures of the queued export tasks, shared with the visitor and guarded by the list's own
   * monitor.
   */
  final List<Future<KeyPair>> pendingTasks = new ArrayList<Future<KeyPair>>();

  final boolean parallel;

  final boolean includeDependencies;

  private ExportVisitor exportVisitor;

  public ExportThread(final CancellableMonitor context,
    final List<AbstractLink> items,
    final File targetDir,
    long maxTime) {
    this(context, items, targetDir, maxTime, false, false);
  }

  public ExportThread(final CancellableMonitor context,
    final List<AbstractLink> items,
    final File targetDir,
    long maxTime, boolean parallel, boolean includeDependencies) {
    super("Exporter");
    this.progress = context;
    this.targetDir = targetDir;
    this.includeDependencies = includeDependencies;
    // The session comes from the first item's parent, so an empty list throws here.
    this.sourceCache = items.get(0).getParent().getModel();

    /*
     * --- Prepare visitorChain for export ---
     */
    if (maxTime != Long.MAX_VALUE) {
      visitorChain = new SubtreeWalker(Boolean.TRUE, items);
    } else {
      visitorChain = new SubtreeWalker(items);
    }

    this.items = items;
    this.maxTime = maxTime;
    this.parallel = parallel;

    if (parallel) {
      // The pool has three core and five maximum threads. With an unbounded queue it never grows
      // past the core size by itself, so the visitor raises the core size to add threads.
      this.executor =
        new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS,
          new LinkedBlockingQueue<Runnable>());
    }
  }

  @Override
  public void run() {
    try {
      exportVisitor = new ExportVisitor(this, targetDir);
      visitorChain.addListener(exportVisitor);
      try {
        // Takes the lock only to remove one future and waits outside it, so tasks added during the
        // wait are still drained; get rethrows a task's failure as an ExecutionException.
        while (true) {
          Future<KeyPair> f;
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
      progress.setSubTask("");
    } catch (final ContentException i) {
      progress.notifyProblem(new UserException(Messages
        .getString("Error.Exporter.2"), i));
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (final UserException m) {
      progress.notifyProblem(m);
    } finally {
      if (parallel) {
        // The executor exists only in parallel mode; shutdown lets queued tasks finish but refuses
        // new ones.
        executor.shutdown();
      }
      progress.done();
    }
  }

  /**
   * Empty hooks that subclasses override to react to completion, to each saved file and to each
   * failure.
   */
  protected void onExported(List<AbstractLink> items, File lastExportedFile) {}

  protected void onItemExported(final FileNode2 item, final File exportedFile) {
  }

  protected void onItemFailed(final FileNode2 item, final File exportedFile,
    Throwable t) {
  }

  /**
   * Returns a file in the same directory whose name is the copy name derived from the given file's
   * name; the visitor's retry path saves there.
   */
  protected File getSiblingFile(final File exportedFile) {
    return new File(exportedFile.getParent(), new FileName(
      exportedFile.getName()).createCopyName()
      .getName());
  }

}
