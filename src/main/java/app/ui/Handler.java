/*
 * ByteSink callback that queueMove dispatches with a SyncRecord2.
 */
package app.ui;

public interface Handler extends ByteSink {
    void handle(ShareContainer container);
}
