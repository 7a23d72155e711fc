package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Enumerates and recursively iterates through a list of links, resolving each to its 
 * item and notifying the listener. Folders are descended into when the listener 
 * continues.
 * <p>
 * The walker remembers the raw keys of the items it visited in the first pass; a 
 * folder seen twice is not visited again, and later passes only visit items that 
 * were seen in the first pass.
 * <p>
 * Errors below a target link or temporary errors are skipped; other thrown declared 
 * exceptions cancel the iteration at once. The listener is finally notified about 
 * the closure of each subtree it entered.
 * 
 * @see NodeListener
 */
public class SubtreeWalker implements NodeListener {
	/**
	 * The roots containing the links to resolve.
	 */
    private final LinkEnumerator roots;

    /**
     * The raw keys of the items visited in the first pass.
     */
    private final Set<ElementKey> visited;

	/**
	 * If not null, overrides whether the children of folders are listed deeply.
	 */
    private Boolean deepOverride;

    /**
	 * Marks the first pass through the roots.
	 */
    private boolean firstPass = true;

	/**
	 * @param d Overrides whether children of folders are listed deeply; may be null.
	 * @param list The links to walk.
	 */
    public SubtreeWalker(Boolean d, List<AbstractLink> list) {
    	this(list);
        this.deepOverride=d;
    }
    
	/**
	 * @see #SubtreeWalker(Boolean, List)
	 */
    public SubtreeWalker(List<AbstractLink> list) {
        this.roots=new LinkEnumerator(list);
        this.visited = new HashSet();
    }

    /**
     * Enumerates all links and iterates through their subtrees, notifying the 
     * listener about events.
     *
     * Should the listener decide to stop iteration, all pending methods cancel directly.
     */
    public void addListener(final NodeListenerAdapter listener) throws ContentException, UserException {
        // firstPass is cleared only when this loop ends normally; a thrown exception leaves it
        // true.
        while(roots.hasMoreElements() && 
                walkLink(roots.nextItem(), listener, true)!=VisitResult.STOP);
        
        firstPass = false;
    }

    /**
     * @param link is the currently processed link.
     * @param userroot whether the link is one of the roots.
     */
    private VisitResult walkLink(final AbstractLink link, final NodeListenerAdapter listener,
            boolean userroot) throws ContentException, UserException {
        final AbstractFileItem2 item=link.resolve();
        
        /*
         * Request the item's element; the listener's priority is the time waited for it.
         */
        item.awaitReady(listener.getPriority());

        /*
         * In the first pass, folders already visited are skipped; in later passes 
         * only items visited in the first pass are processed.
         */
        if(firstPass) {
        	// Only folders are skipped on a repeat; a non-folder item met twice is reported again.
        	if(visited.contains(item.getRawKey()) && item instanceof FolderItem2) {
        		return VisitResult.CONTINUE;
        	}
            // Recorded before the target-link check below, so a folder skipped there still counts
            // as visited.
            visited.add(item.getRawKey());
        } else if(!visited.contains(item.getRawKey())) {
        	return VisitResult.CONTINUE;
        }
        boolean container=item instanceof FolderItem2;
        boolean refid = link instanceof TargetLink;
        /*
         * A folder provided through a target link is only processed as a root.
         */
        if(container && refid && !userroot) {
            return VisitResult.CONTINUE;
        }
        // Every item that gets here is offered to decide, but only folders are entered.
        VisitResult r=listener.decide(ResourceNode.wrapItem(item));
        if(container) {
            if(r==VisitResult.CONTINUE) {
                final FolderItem2 n=(FolderItem2)item;
                listener.onNode(ResourceNode.wrapFolder(n));
                try {
                // Without an override, the folder's own isContainerItem decides whether children
                // are listed deeply.
                final ArrayList list=new ArrayList(n.getChildrenWithin(deepOverride!=null?
                        deepOverride.booleanValue(): n.isContainerItem(), true, 0));
                final LinkEnumerator le=new LinkEnumerator(list);
                while(le.hasMoreElements()) {
                    try {
                        // Children are never roots, so a target-linked folder among them is
                        // skipped above.
                        if((r=walkLink(le.nextItem(), listener, false)) == VisitResult.STOP) {
                            break;
                        }
                    } catch (final ContentException e) {
                        /*
                         * Errors below a target link and temporary errors are skipped.
                         */
                        if(!refid && !e.isTemporary()) {
                            throw e;
                        }
                    }
                }
                } finally {
                // Also reached when a child's error propagates, so onNode and onComplete stay
                // balanced.
                listener.onComplete();
                }
            }
        }
        // After children were walked this is the last child's result rather than this folder's
        // decision.
        return r;
    }
}
