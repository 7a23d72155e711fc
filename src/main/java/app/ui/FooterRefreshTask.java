/*
 * Runs on the display thread to refresh the footer pane held by its FooterCallback.
 */
package app.ui;

class FooterRefreshTask implements Runnable {
    final FooterCallback callback;
    
    FooterRefreshTask(FooterCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.footer.refresh();
    }
}
