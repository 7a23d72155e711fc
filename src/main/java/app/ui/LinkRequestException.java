package app.ui;

/**
 * A request about a link could not be carried out.
 */
public class LinkRequestException extends LinkException {
    public LinkRequestException() {
    }
}
