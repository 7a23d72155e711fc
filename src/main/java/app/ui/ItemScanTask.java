package app.ui;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Walks the given nodes for a progress dialog and hands each folder and file to the subclass.
 * Loads are given what is left of a fixed time budget; once it is spent the walk stops. The task
 * context is refreshed when the walk ends.
 */
public abstract class ItemScanTask extends NodeListenerAdapter implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(ItemScanTask.class);

    /**
     * Time budget of a walk in milliseconds.
     */
    private static final int TIME_LIMIT = 10000;

    private final List<FileNode3> items;
    private final ListPart<ProgressTaskUpdater> source;
    private final Refreshable2 taskContext;
    private final boolean traverseLinks;
    private final ScanProgress monitor;
    private volatile long deadline;
    private volatile boolean finished;

    protected ItemScanTask(List<FileNode3> items, ListPart<ProgressTaskUpdater> source,
            Refreshable2 taskContext, boolean traverseLinks) {
        this.items = items;
        this.source = source;
        this.taskContext = taskContext;
        this.traverseLinks = traverseLinks;
        this.monitor = new ScanProgress(source);
    }

    protected abstract VisitResult handleFolder(RemoteNode folder);

    protected abstract VisitResult handleFile(ItemResolver file);

    public void start() {
        TaskExecutor.submitToPool(this);
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * The progress dialog this task reports its work to.
     */
    public ListPart<ProgressTaskUpdater> getSource() {
        return source;
    }

    /**
     * The progress the properties dialogs observe; cancelling it stops the walk.
     */
    public ScanProgress getMonitor() {
        return monitor;
    }

    /**
     * Milliseconds left of the time budget; the whole budget before the walk starts.
     */
    public int getTimeLeft() {
        long end = deadline;
        if (end == 0) {
            return TIME_LIMIT;
        }
        return (int) Math.max(0, end - System.currentTimeMillis());
    }

    @Override
    public VisitResult decide(FileNode3 node) {
        if (getTimeLeft() <= 0 || monitor.isCancelled()) {
            return VisitResult.STOP;
        }
        VisitResult result = VisitResult.CONTINUE;
        if (node instanceof RemoteNode) {
            result = handleFolder((RemoteNode) node);
        } else if (node instanceof ItemResolver) {
            result = handleFile((ItemResolver) node);
        }
        monitor.fireRefresh();
        return result;
    }

    @Override
    public void run() {
        deadline = System.currentTimeMillis() + TIME_LIMIT;
        try {
            new TreeWalker(items, traverseLinks).addListener(this);
        } catch (ContentException e) {
            log.warn("Scan ended early", e);
            monitor.fireError(new UserException(e));
        } catch (UserException e) {
            log.warn("Scan ended early", e);
            monitor.fireError(e);
        } finally {
            finished = true;
            if (taskContext != null) {
                taskContext.refresh();
            }
            monitor.fireFinished();
        }
    }
}
