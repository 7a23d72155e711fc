package app.ui;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Walks the given nodes or links on a pool thread and hands each folder and file to the subclass.
 * Loads are given what is left of a fixed time budget; once it is spent the walk stops. As a work
 * source it reports the subclass's total and refreshes its listeners when the walk ends.
 */
public abstract class TimeLimitedVisitor extends NodeListenerAdapter implements WorkSource, Runnable {
    private static final Logger log = LoggerFactory.getLogger(TimeLimitedVisitor.class);

    /**
     * Time budget of a walk in milliseconds.
     */
    private static final int TIME_LIMIT = 10000;

    private final List<FileNode3> nodes;
    private final List<AbstractLink> links;
    private final boolean recursive;
    private final Boolean deep;
    private final Refreshable2 callback;
    private volatile Refreshable2 listener;
    private volatile boolean finished;
    private volatile long deadline;

    protected TimeLimitedVisitor(List<FileNode3> nodes, Refreshable2 callback, boolean recursive) {
        this.nodes = nodes;
        this.links = null;
        this.recursive = recursive;
        this.deep = null;
        this.callback = callback;
    }

    protected TimeLimitedVisitor(List<AbstractLink> links, Refreshable2 callback, Boolean deep) {
        this.nodes = null;
        this.links = links;
        this.recursive = false;
        this.deep = deep;
        this.callback = callback;
    }

    protected abstract VisitResult visitTypeA(ItemResolver file);

    protected abstract VisitResult visitTypeB(RemoteNode folder);

    public void start() {
        TaskExecutor.submitToPool(this);
    }

    @Override
    public void run() {
        deadline = System.currentTimeMillis() + TIME_LIMIT;
        try {
            if (nodes != null) {
                new TreeWalker(nodes, recursive).addListener(this);
            } else {
                new SubtreeWalker(deep, links).addListener(this);
            }
        } catch (ContentException | UserException e) {
            log.warn("Walk ended early", e);
        } finally {
            finished = true;
            if (callback != null) {
                callback.refresh();
            }
            Refreshable2 l = listener;
            if (l != null) {
                l.refresh();
            }
        }
    }

    @Override
    public VisitResult decide(FileNode3 node) {
        if (getRemainingTime() <= 0) {
            return VisitResult.STOP;
        }
        if (node instanceof RemoteNode) {
            return visitTypeB((RemoteNode) node);
        }
        if (node instanceof ItemResolver) {
            return visitTypeA((ItemResolver) node);
        }
        return VisitResult.CONTINUE;
    }

    /**
     * Milliseconds left of the time budget; the whole budget before the walk starts.
     */
    public int getRemainingTime() {
        long end = deadline;
        if (end == 0) {
            return TIME_LIMIT;
        }
        return (int) Math.max(0, end - System.currentTimeMillis());
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setListener(Refreshable2 listener) {
        this.listener = listener;
    }
}
