/*
 * Decides which element keys to fetch for each element passed to collect. Leaf nodes yield their
 * ref or the keys in their data. Containers with children first yield their child keys and are
 * parked until as many ChildRefIndex elements have been seen, and then all parked containers are
 * collected together. collect and flushGroups use the collections that reset creates.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nonnull;

public abstract class ElementCollector extends TargetFinder {
    protected int pendingCount;
    protected Collection<TreeNode> completedItems;
    protected Collection<JournaledNode> pendingGroups;

    /**
     * Zeroes the counter and starts empty lists, dropping anything parked in an earlier pass.
     */
    protected void reset() {
        this.pendingCount = 0;
        this.pendingGroups = new ArrayList<JournaledNode>();
        this.completedItems = new ArrayList<TreeNode>();
    }

    /**
     * Collects the element keys for <code>item</code>. Containers with children
     * are held back and collected once all of their child ref indexes were seen.
     */
    @Nonnull
    protected Collection<ElementKey> collect(final Element2 item, byte[] refDecoder) throws ElementException {
        Collection<ElementKey> list;
        if (item instanceof TreeNode) {
            list = collectSingle((TreeNode) item, refDecoder);
        } else if (item instanceof JournaledNode) {
            JournaledNode itemContainer = (JournaledNode) item;
            Collection<ElementKey> containerChildren = itemContainer.getChildKeys();
            if (containerChildren.size() != 0) {
                // Example: containers with 2 and 3 children raise the counter to 5; the fifth
                // ChildRefIndex after that calls flushGroups for both.
                this.pendingCount += containerChildren.size(); 
                this.pendingGroups.add(itemContainer);
                list = containerChildren;
            } else {
                // A container without children has nothing to wait for, so its keys are collected
                // right away.
                list = collectGroup(itemContainer, refDecoder);
            }
        } else if (item instanceof ChildRefIndex) {
            this.pendingCount--;
            // A ChildRefIndex that leaves the counter anywhere but exactly zero yields no keys.
            if (this.pendingCount == 0) {
                list = flushGroups(refDecoder);
            } else {
                list = collectNothing(item);
            }
        } else {
            list = collectNothing(item);
        } 
        return list ;
    }

    /**
     * @return A collection containing the ref key of <code>item</code> if it is
     *         attached, otherwise the keys collected from its data.
     */
    @Nonnull
    protected Collection<ElementKey> collectSingle(TreeNode item, byte[] refDecoder) throws ElementException {
        Collection<ElementKey> refs;
        if (item.isAttached()) {
            ElementKey ref = item.getRef();
            // Attached items are remembered in completedItems, which flushGroups empties.
            this.completedItems.add(item);
            refs = Collections.singleton(ref);
        } else {
            refs = collectFromData(item, refDecoder);
        }
        return refs;
    }

    /**
     * Collects the keys referenced by the data of an {@link Element2}.
     */
    @Nonnull
    protected Collection<ElementKey> collectFromData(TreeNode item, byte[] refDecoder) throws ElementException {
        return item.queryChildrenDefault(true, refDecoder);
    }

    @Nonnull
    protected Collection<ElementKey> collectGroup(JournaledNode itemContainer, byte[] refDecoder) throws ElementException {
        return itemContainer.collectAllChildKeys(true, refDecoder, itemContainer.getHost());
    }

    @Nonnull
    protected Collection<ElementKey> flushGroups(byte[] refDecoder)  throws ElementException {
        CompositeCollection downloads = new CompositeCollection<ElementKey>();
        for (JournaledNode group : this.pendingGroups) {
            downloads.addAll(collectGroup(group, refDecoder));
        }
        // Both lists are cleared so the next batch of containers starts fresh; pendingCount is
        // already zero at this point.
        this.pendingGroups.clear();
        this.completedItems.clear();
        return downloads;
    }
    
    @Nonnull
    protected Collection<ElementKey> collectNothing(Element2 item) throws ElementException {
        return Collections.emptyList();
    }
}
