/*
 * ByteSink callback that queueDelete dispatches with a DeleteRecord.
 */
package app.ui;

public interface Rejector extends ByteSink {
    void reject(ShareContainer container);
}
