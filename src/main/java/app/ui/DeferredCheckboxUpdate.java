package app.ui;

/**
 * Refreshes the invitation list and table columns unless the pane has been disposed.
 */
class DeferredCheckboxUpdate implements Runnable
{
    final DeferredRefreshTask task;

    
    DeferredCheckboxUpdate(DeferredRefreshTask task)
    {
        this.task = task;
    }
    

    @Override
    public void run()
    {
        // Runs after a delay, so the pane may already be disposed.
        if (!task.owner.isDisposed())
        {
            // With no expired-items button, expired items are treated as not shown.
            task.owner.fillInvitations(task.owner.expiredItemsButton != null ? task.owner.expiredItemsButton.getSelection() : false);
            task.owner.resizeColumns(task.owner.invitationsTable);
        }
    }
    
}
