/*
 * Filter that says whether it accepts an exception and handles a progress item, which may throw
 * interruption, location or content errors.
 */
package app.ui;

public interface ExceptionFilter {
    void handle(ProgressItem item) throws InterruptedException, LocationException, ContentException;

    boolean accepts(Exception item);
}
