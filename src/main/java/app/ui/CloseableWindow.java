package app.ui;

/**
 * A refreshable window that can take the focus and be closed.
 */
public interface CloseableWindow extends RefreshListener2 {

    void grabFocus();

    void close();
}
