package app.ui;

/**
 * A titled block of status information; subclasses build the content, as HTML, each time it is
 * asked for.
 */
public abstract class AbstractStatusBlock implements StatusBlock {

    private final String title;

    protected AbstractStatusBlock(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public abstract String getContent();
}
