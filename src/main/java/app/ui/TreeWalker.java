package app.ui;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates through a list of nodes and, for remote nodes the listener wants to 
 * continue into, through their children, notifying the listener about each node. 
 * The listener can stop the iteration; any thrown exception cancels it at once. 
 * Each entered subtree is closed with an <code>onComplete</code> call.
 * 
 * @see NodeListener
 */
public class TreeWalker implements NodeListener {

    /**
     * The trees of the array to iterate.
     */
    private final List<FileNode3> nodes;
    
    /**
     * Passed on when the children of a node are requested.
     */
    private final boolean recursive;

    /**
     * @param nodes The nodes to iterate.
     * @param recursive Should the tree be visited recursively?
     */
    public TreeWalker(List<FileNode3> nodes, boolean recursive) {
        this.nodes = nodes;
        this.recursive = recursive;
    }
    
    /**
     * Enumerates all root nodes and iterates through their subtrees, notifying the 
     * listener about each node.
     * <p>
     * Should the listener decide to stop iteration, all pending methods cancel directly.
     */
    public void addListener(NodeListenerAdapter listener) throws ContentException, UserException {
        // Stops before the next root once a walk returns STOP; an empty list notifies nothing.
        for(final Iterator<FileNode3> it=this.nodes.iterator(); it.hasNext() && 
            walkNode(it.next(), listener)!=VisitResult.STOP; );
    }
    
    /**
     * Processes the provided node, notifies the listener and, if it continues, walks 
     * the children of a remote node.
     */
    private VisitResult walkNode(final FileNode3 s, final NodeListenerAdapter listener)
    throws ContentException, UserException {
        final boolean remote=s instanceof RemoteNode;
        // Every node is offered to decide, whether remote or not.
        VisitResult r=listener.decide(s);
        if(r==VisitResult.CONTINUE) {
            // Only remote nodes are entered; a CONTINUE on any other node returns with no further
            // callbacks.
            if(remote) {
                final RemoteNode n=(RemoteNode)s;
                listener.onNode(n);
                if(s instanceof ContainerNode) {
                    // request the folder's children before they are walked
                    ((ContainerNode)s).getFolder().getChildItems(recursive);
                } else if(s instanceof TransferItem) {
                    // use a timeout of 60 seconds
                    try {
                        ((TransferItem)s).setPermissions(60000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                final FileNode3[] subs=n.getChildren(recursive, null);
                for(int i=0; i<subs.length; i++) {
                    r=walkNode(subs[i], listener);
                    // A STOP from any descendant ends this loop and is returned, so every ancestor
                    // stops too.
                    if(r==VisitResult.STOP) {
                        break;
                    }
                }
                // Paired with onNode above; it still runs after a STOP but not when a child
                // throws.
                listener.onComplete();
            }
        }
        // After children were walked this is the last child's result, not this node's decision;
        // without children it stays CONTINUE.
        return r;
    }
}
