/*
 * Deferred refresh for a SearchFacade's view that looks up the listener at run time and skips the
 * refresh when none is attached.
 */
package app.ui;

class SearchRefreshTask implements Runnable {
    final SearchFacade facade;

    SearchRefreshTask(SearchFacade searchFacade) {
        this.facade = searchFacade;
    }

    @Override
    public void run() {
        SearchView view = this.facade.getListener();
        if(view == null) {
            return;
        }
        view.refresh();
    }
}
