/*
 * Progress task that replaces a file's node under the current user's managed session. execute
 * registers a ReplaceFileTransaction without blocking, then waits first for execution and then for
 * completion. It advances the monitor one unit at each of its three steps. handleException returns
 * true only for ElementException.
 */
package app.ui;

class TakeOwnerShipTask implements ProgressTask2 {
    final FileNode2 file;
    final TakeOwnerShipAction action;

    TakeOwnerShipTask(TakeOwnerShipAction action, FileNode2 fileNode) {
        this.action = action;
        this.file = fileNode;
    }

    @Override
    public void execute(ProgressMonitor progressMonitor) throws ContentException, StorageQuotaException, TaskAbortException, InterruptedException {
        progressMonitor.setSubTask(Messages.getString("TakeOwnerShipAction.Preparing"));
        progressMonitor.worked(1);

        progressMonitor.setSubTask(Messages.getString("TakeOwnerShipAction.Taking"));
        Transaction transaction = ReplaceFileTransaction.createFrom(action.getSession().getUser().getManagedSession(), file.getNode());
        transaction.registerNonBlocking();
        transaction.awaitExecution();
        progressMonitor.worked(1);

        progressMonitor.setSubTask(Messages.getString("TakeOwnerShipAction.Saving"));
        transaction.awaitCompletion();
        progressMonitor.worked(1);

    }

    @Override
    public boolean handleException(Exception exc) {
        return exc instanceof ElementException;
    }
}
