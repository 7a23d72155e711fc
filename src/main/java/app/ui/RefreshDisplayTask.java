/*
 * Refreshes the file tree of every browser context held by the root presenter; RefreshCallback
 * posts it after a favourite is added.
 */
package app.ui;

class RefreshDisplayTask implements Runnable {

    final RefreshCallback callback;

    RefreshDisplayTask(final RefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        //  Refresh FileTrees of all contexts
        final DialogPresenter root = FacadeApplication.getRootApp();
        for (BrowserContext ctx : root.getContexts()) {
            ctx.refreshFileTree();
        }
    }
}
