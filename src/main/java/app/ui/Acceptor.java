/*
 * ByteSink callback that queueCreate dispatches together with a CreateRecord.
 */
package app.ui;

public interface Acceptor extends ByteSink {
    void accept(ShareContainer container);
}
