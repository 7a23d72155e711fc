/*
 * Runs as a background loop while the tray manager reports a backup, upload or sync in progress.
 * It posts four image-update tasks to the UI thread in turn, 350 ms apart, so one cycle takes
 * about 1.4 seconds. It stops when the status leaves those states or the thread is interrupted.
 */
package app.ui;

class IconAnimator implements Runnable {

    final SystrayManager manager;

    IconAnimator(SystrayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        try {
            // Thread.interrupted() clears the flag. The checks inside the loop use isInterrupted()
            // and break, so an interrupt between steps ends the loop without another sleep.
            while (!Thread.interrupted() && isTransferring()) {

                // now, set current image, wait and so on...
                FacadeApplication.asyncExec(new TrayPrimaryImageUpdater(this));

                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                // An interrupt during any sleep throws InterruptedException, which ends run()
                // silently.
                Thread.sleep(350);

                FacadeApplication.asyncExec(new TraySecondaryImageUpdater(this));

                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                Thread.sleep(350);

                FacadeApplication.asyncExec(new TreeItemImageUpdater(this));

                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                Thread.sleep(350);


                FacadeApplication.asyncExec(new ImageRefreshTask(this));

                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                Thread.sleep(350);

            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Checked only at the top of each cycle, so a status change is noticed up to about 1.4 s
     * later. Any other status, such as NORMAL, stops the loop.
     */
    final boolean isTransferring() {
        return (manager.status == DeviceStatus.BACKUP_IN_PROGRESS 
                || manager.status == DeviceStatus.UPLOAD_IN_PROGRESS
                || manager.status == DeviceStatus.SYNC_IN_PROGRESS);
    }
    
    
}
