/*
 * Runnable that uploads one fragment through the given FileUploadAction, using the stored node,
 * session and file. An interruption restores the thread's interrupt flag. A ContentException is
 * wrapped in a UserException and passed to the action's reportError.
 */
package app.ui;

class SyncRunnable implements Runnable
{
    final FileNode2 request;
    final ManagedSession options;
    final ManagedFile callback;
    final FileUploadAction worker;

    SyncRunnable(FileUploadAction worker, FileNode2 vObjRemld, ManagedSession vObjNetId, ManagedFile vObjFs)
    {
        this.worker = worker;
        request = vObjRemld;
        options = vObjNetId;
        callback = vObjFs;
    }

    @Override
    public void run()
    {
        try
        {
            worker.uploadFragment(request, options, callback);
            return;
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch(ContentException e)
        {
            worker.reportError(new UserException(e));
            return;
        }
    }
}
