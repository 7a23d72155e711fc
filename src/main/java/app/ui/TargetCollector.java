/*
 * Element collector that names the keys an element reaches. Outside group mode it covers any
 * element whose key is not a link type; in group mode it covers only the owner. In that case the
 * owner also yields its own owner key and the last key of each role's snapshot chain. applyTo
 * restores a folder from an operation context and rethrows element errors as service errors.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class TargetCollector extends ElementCollector {

    private final ElementKey owner;

    public TargetCollector(ElementKey owner) {
        this.owner = owner;
        pendingCount = 0;
        pendingGroups = new HashSet<>();
        reset();
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 target, boolean group) throws ElementException {
        {
            ElementKey key;
            // With group set, only the owner passes this test; without it, any non-link element
            // passes.
            if ((!group && !target.getEntry().matchesAnyType(ElementTypes.LINK_TYPES)) || target.getEntry().equals(owner)) {
                if (target instanceof SharedFolder && (!group || target.getEntry().equals(owner))) {
                    SharedFolder share = (SharedFolder) target;
                    CompositeCollection<ElementKey> out = new CompositeCollection<ElementKey>();
                    if (group && share.getEntry().equals(owner)) {
                        out.add(target.getOwner());
                        if (share instanceof GroupElement && ((GroupElement) share).hasRoles()) {
                            for (Role current : ((GroupElement) share).getRoles().getRoles()) {
                                PageChain snapshot = current.getSnapshot();
                                // A role whose snapshot has no last key adds nothing.
                                if (snapshot.getLastKey() != null) {
                                    out.add(snapshot.getLastKey());
                                }
                            }
                        }
                    }
                    out.addAll(collect(target, ElementTypes.KEY_TYPES));
                    return out;
                } else if (target instanceof IndexPage) {
                    key = ((IndexPage) target).getPrevKey();
                    // An index page without a previous key yields null, not an empty set.
                    if (key == null) {
                        return null;
                    }
                    return Collections.singleton(key);
                } else {
                    return collect(target, ElementTypes.KEY_TYPES);
                }
            }
        }
        return null;
    }

    public void applyTo(SharedFolder base, OperationContext context) throws ServiceException {
        try {
            base.restoreFrom(context);
        } catch (ElementException e) {
            throw new ServiceException(e);
        }
    }
}
