/*
 * ByteSink callback that queueRetire dispatches with a RetireRecord.
 */
package app.ui;

public interface Releaser extends ByteSink {
    void release(ShareContainer container);
}
