/*
 * Target finder that reports at most one key per element, taken from the element's own findKey
 * lookup, and passes the same two key sets to every such lookup; the walk itself comes from
 * ElementCollector. Group handling is deferred: collectGroup returns nothing while pendingCount is
 * nonzero and flushes every completed item once it reaches zero. LockingTask uses it for key
 * tracking, and it must not be asked for a lock mode.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.annotation.Nonnull;

public class CollectingTargetFinder extends ElementCollector {
    private final HashSet<ElementKey> keys = new HashSet<>();
    private final HashSet<ElementKey> extraKeys = new HashSet<>();

    public CollectingTargetFinder() {
        reset();
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 element, boolean shallow) throws ElementException, InterruptedException {
        // Unreadable elements yield null, except when a deep search meets a journaled node or
        // child-ref index, which are collected regardless.
        if ((shallow || !(element instanceof JournaledNode) && !(element instanceof ChildRefIndex)) &&
            !element.isReadableWith(element.getHost())) {
            return null;
        }
        return collect(element, null);
    }

    @Override
    protected @Nonnull Collection<ElementKey> collectFromData(TreeNode element, byte[] lock) throws ElementException {
        return collectNothing(element);
    }

    @Override
    protected @Nonnull Collection<ElementKey> flushGroups(byte[] lock) throws ElementException {
        Collection<ElementKey> result = new ArrayList<>();
        for (Element2 item : completedItems) {
            result.addAll(collectNothing(item));
        }
        // Both lists are cleared so the next flush does not report the same items again.
        completedItems.clear();
        pendingGroups.clear();
        return result;
    }

    @Override
    protected @Nonnull Collection<ElementKey> collectGroup(JournaledNode journal, byte[] lock) throws ElementException {
        if (pendingCount == 0) {
            return flushGroups(lock);
        }
        return null;
    }

    @Override
    public @Nonnull Collection<ElementKey> collectNothing(Element2 element) throws ElementException {
        // The same two long-lived sets are passed on every call; a null key becomes an empty list
        // rather than null.
        ElementKey key = element.findKey(element.getHost(), keys, extraKeys);
        return (key == null) ? Collections.<ElementKey>emptyList() : Collections.singleton(key);
    }

    public HashSet<ElementKey> getExtraKeys() {
        return extraKeys;
    }

    public HashSet<ElementKey> getKeys() {
        return keys;
    }

    @Override
    public LockMode lockModeOf(Element2 element) {
        assert false : "This is not a regular target finder and must not be used as such.";
        return null;
    }
}
