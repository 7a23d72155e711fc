/*
 * Saved location for the news section that keeps the current cache so that a recreated NewsContext
 * can reuse it. A task scheduled on the shared executor clears the cache after the scheduled
 * delay, and createItem then builds a NewsContext with a fresh cache.
 */
package app.ui;

class NewsContextFacade extends ItemLocation implements Runnable {
    private NotificationContainer newsCache;

    /**
     * Create a new notification item location.
     */
    protected NewsContextFacade(String title, NotificationContainer newsCache) {
        super(title);
        this.newsCache = newsCache;
        TaskExecutor.SHARED.schedule(600000, this);
    }

    public AbstractFileItem createItem(ItemKey host) {
        if (newsCache == null) {
            return new NewsContext(host);
        } else {
            return new NewsContext(host, newsCache);
        }
    }

    public HomeSection getType() {
        return HomeSection.MY_NEWS;
    }

    public void run() {
        newsCache = null;
    }
}
