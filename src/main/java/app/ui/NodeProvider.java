package app.ui;

/**
 * Retrieving a remote node.
 *
 */
public interface NodeProvider {
    /**
     * Retrieve the node that the token points to.
     */
    AbstractFileItem2 resolve(LoginHandle lockInfo) throws TaskAbortException;

    ServiceProvider getContext();
}
