package app.ui;

/**
 * A titled block of status information listed on the status pages; the content is HTML.
 */
public interface Handler2 {

    String getTitle();

    String getContent();
}
