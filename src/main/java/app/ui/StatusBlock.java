package app.ui;

/**
 * A titled block of status information listed on the status pages; the content is HTML.
 */
public interface StatusBlock {

    String getTitle();

    String getContent();
}
