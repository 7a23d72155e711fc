/*
 * Base for strategies that name, for a locked element, the further keys to lock, and that choose
 * how each found element is held. By default a finder asks for a version lock, rethrows failures,
 * offers no recovery targets and refuses use as a general element processor.
 */
package app.ui;

import java.util.Collection;

public abstract class TargetFinder extends AbstractRecord2 implements ElementProcessor {
    public abstract Collection<ElementKey> findTargets(Element2 element, boolean shallow) throws ElementException, ServiceException, InterruptedException;

    public LockMode lockModeOf(Element2 element) {
        return LockMode.LOCK;
    }

    public void fail(ElementException e) throws ElementException {
        throw e;
    }

    /** The targets the finder goes on with after fail took the failure of one; none by default. */
    public Collection<ElementKey> findTargetsAfter(ElementException e) {
        return null;
    }

    @Override
    public boolean accepts(ElementKey key) {
        return false;
    }

    @Override
    public void process(Element2 element) {
        throw new InvalidTypeException2();
    }

    public ElementKey chooseKey(ElementKey owner, ElementKey target) {
        // For example, a link-type target is keyed under itself and any other target under the
        // given owner.
        return target.matchesAnyType(ElementTypes.LINK_TYPES) ? target : owner;
    }

    @Override
    public short getType() {
        throw new InvalidTypeException2();
    }
}
