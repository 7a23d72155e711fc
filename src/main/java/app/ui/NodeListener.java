package app.ui;

public interface NodeListener {

    /**
     * Registers an adapter. Implementations may fail with ContentException or UserException.
     */
    void addListener(NodeListenerAdapter filter) throws ContentException, UserException;

}
