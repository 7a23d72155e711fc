package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Returns the given targets on the first pass, then collects keys from
 * their access lists.
 *
 */
public class TargetCollector2 extends TargetFinder {

    private final ArrayList<ElementKey> targets;
    private ArrayList<ElementKey> collected;
    /** Set until the targets have been returned once */
    private boolean firstPass = true;

    public TargetCollector2(ElementKey[] replacements) {
        targets = new ArrayList<ElementKey>(Arrays.asList(replacements));
        collected = new ArrayList<ElementKey>();
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 elem, boolean remote) {
        // The first remote call returns the given targets exactly once. Entries that are the same
        // instance as ONE_MINUS_SEVEN_ZERO are removed first. The loop runs backwards so removals
        // do not shift indexes still to be visited.
        if(remote && firstPass) {
            // return external targets
            firstPass = false;
            // drop dummies
            for(int i = targets.size() - 1; i >= 0; i--) {
                final ElementKey elementKey = targets.get(i);
                if(elementKey == ElementKey.ONE_MINUS_SEVEN_ZERO)
                    targets.remove(i);
            }
            return targets;
        }
        // ready to collect second objects
        if(targets.contains(elem.getElementKey())) {
            // search for the other targets
            List<ElementKey> list = ((FileItem)elem).getAccessList().entriesOf(ElementTypes.QUAD_TYPES_B);
            if(!list.isEmpty()) {
                collected.addAll(list);
            }
        }
        return null;
    }


    @Override
    public void fail(ElementException e) throws ElementException {
        // Deleted or never-existing keys are skipped, since the list may mix them with live keys.
        if(e instanceof ElementDeletedException
                || e instanceof ElementNeverExistedException) {
            // there may be mixed/deleted keys
        }
        else {
            throw e;
        }
    }


    @Override
    public LockMode lockModeOf(Element2 key) {
        return LockMode.TARGET;
    }


    /**
     * Returns a fresh array each time.
     */
    public ElementKey[] getCollected() {
        return collected.toArray(new ElementKey[collected.size()]);
    }



}
