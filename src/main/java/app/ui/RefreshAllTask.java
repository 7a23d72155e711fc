/*
 * Runnable that refreshes the file tree of every browser context the root application lists;
 * AddToFavoritesAction schedules it after a copy completes.
 */
package app.ui;

class RefreshAllTask implements Runnable {
    final AddToFavoritesAction action;

    RefreshAllTask(AddToFavoritesAction addToFavoritesAction) {
        this.action = addToFavoritesAction;
    }

    @Override
    public void run() {
        for (BrowserContext context : FacadeApplication.getRootApp().getContexts()) {
            context.refreshFileTree();
        }
    }
}
