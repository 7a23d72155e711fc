package app.ui;

/**
 * Schedules a refresh of the invitation list and table columns on the pane's UI thread.
 */
class DeferredRefreshTask implements Runnable
{
    final StorageDetailsPane owner;

    
    DeferredRefreshTask(StorageDetailsPane owner)
    {
        this.owner = owner;
    }

    
    @Override
    public void run()
    {
        // Hands the refresh to the UI thread tied to the pane's content widget.
        FacadeApplication.asyncExecWidget(owner.getContentPane(), new DeferredCheckboxUpdate(this));
    }
    
}
