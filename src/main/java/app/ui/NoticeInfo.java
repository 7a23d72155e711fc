package app.ui;

/**
 * A notice shown as a tray balloon: a title, a message and what happens when the user clicks it.
 */
public abstract class NoticeInfo {
    private final String title;
    private final String message;

    protected NoticeInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /** @return true, so the balloon closes by itself after a while */
    public boolean isAutoHide() {
        return true;
    }

    /** Runs when the user clicks the notice. */
    public abstract void activate();
}
