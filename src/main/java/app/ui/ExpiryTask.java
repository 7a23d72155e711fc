/*
 * Clears the view's last file once 120000 has passed on Clock2 since lastAccessTime, then asks the
 * view to refresh.
 */
package app.ui;

class ExpiryTask implements Runnable {
    final FolderView view;

    ExpiryTask(FolderView folderView) {
        this.view = folderView;
    }

    @Override
    public void run() {
        if(this.view.lastFile != null && this.view.lastAccessTime + 120000 <= Clock2.now()) {
            this.view.lastFile = null;
            this.view.scheduleUpdate();
        }
    }
}
