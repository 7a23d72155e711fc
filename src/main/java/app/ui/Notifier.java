/*
 * ByteSink callback that queueNotify dispatches with a NotifyRecord; takes StampEntry entries.
 */
package app.ui;

public interface Notifier extends ByteSink {
    void notifyItems(StampEntry[] entries);
}
