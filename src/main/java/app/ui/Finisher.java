/*
 * ByteSink callback that queueFinish dispatches with a SignedDataMessage.
 */
package app.ui;

public interface Finisher extends ByteSink {
    void finish(ShareContainer container);
}
