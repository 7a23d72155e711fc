package app.ui;

public interface NodeListener {

    /**
     * Registers an adapter. Implementations may fail with ItemException2 or UserException.
     */
    void addListener(NodeListenerAdapter filter) throws ItemException2, UserException;

}
