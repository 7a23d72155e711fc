/*
 * ByteSink callback that queueRefresh dispatches together with a RefreshRecord.
 */
package app.ui;

public interface Archiver extends ByteSink {
    void archive(ShareContainer container);
}
