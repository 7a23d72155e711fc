/*
 * ByteSink callback that queueEdit dispatches with a SyncStateMessage2.
 */
package app.ui;

public interface Modifier extends ByteSink {
    void modify(ShareContainer container);
}
