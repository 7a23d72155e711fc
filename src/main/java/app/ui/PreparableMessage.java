/*
 * Byte sink that can also be told to prepare, which is what PrepareMessage does when it is
 * processed.
 */
package app.ui;

public interface PreparableMessage extends ByteSink {
    void prepare();
}
