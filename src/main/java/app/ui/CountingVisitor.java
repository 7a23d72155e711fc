package app.ui;

import java.util.List;

/**
 * Counts the files, and optionally the folders, below the given links. As a work source it
 * reports the count, so a progress bar can run over the items one by one.
 */
public class CountingVisitor extends TimeLimitedVisitor {

    private final boolean countFolders;

    private volatile long count;

    public CountingVisitor(List<AbstractLink> links, Refreshable2 callback, Boolean deep, boolean countFolders) {
        super(links, callback, deep);
        this.countFolders = countFolders;
    }

    @Override
    protected VisitResult visitTypeA(ItemResolver file) {
        count++;
        return VisitResult.CONTINUE;
    }

    @Override
    protected VisitResult visitTypeB(RemoteNode folder) {
        if (countFolders) {
            count++;
        }
        return VisitResult.CONTINUE;
    }

    @Override
    public long getTotalWork() {
        return count;
    }
}
