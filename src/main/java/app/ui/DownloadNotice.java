/*
 * Finish notice tied to a DownloadTask. Activating it removes the image kept for the task's
 * display and target folder path, then sleeps one second, restoring the interrupt flag if
 * interrupted.
 */
package app.ui;

/**
 * Notice shown when a download has finished.
 */
class DownloadNotice extends NoticeInfo
{
    final DownloadTask task;

    DownloadNotice(DownloadTask vObjTsk, String vStrSbj, String vStrBdy)
    {
        super(vStrSbj, vStrBdy);
        task = vObjTsk;
    }

    /**
     * Operation completed message activated
     */
    @Override
    public void activate()
    {
        FacadeApplication.getService(ImageLookup.class).removeImage(task.display, task.targetFolder.getAbsolutePath());
        try
        {
            Thread.sleep(1000L);
            return;
        }
        catch(InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
