/*
 * Lets NodeFilter implementations inherit no-op onNode and onComplete callbacks and a priority of
 * 0, overriding only what they need.
 */
package app.ui;

/**
 * Base implementation with empty callbacks
 */
public abstract class NodeListenerAdapter implements NodeFilter<FileNode3> {

    public void onNode(RemoteNode node) throws ContentException, UserException {
    }

    public void onComplete() {
    }

    public int getPriority() {
        return 0;
    }
}
