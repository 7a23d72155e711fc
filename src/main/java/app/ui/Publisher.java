/*
 * ByteSink callback paired with a KeyedArrayMessage by queueList; takes key, index and entries.
 */
package app.ui;

public interface Publisher extends ByteSink {
    void publish(ElementKey key, int index, StampEntry[] entries);
}
