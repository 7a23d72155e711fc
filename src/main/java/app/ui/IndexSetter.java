/*
 * ByteSink callback paired with a SingleElementMessage by queueIndex; takes an int index.
 */
package app.ui;

public interface IndexSetter extends ByteSink {
    void setIndex(int index);
}
