package app.ui;

import java.util.Collection;

/**
 * By default a finder locks each element in LOCK mode, rethrows failures, and refuses to act as an
 * element processor.
 */
public abstract class TargetFinder extends AbstractRecord2 implements ElementProcessor {
    public abstract Collection<ElementKey> findTargets(GroupMessage element, boolean shallow) throws Failure, ServiceException;

    public LockMode lockModeOf(GroupMessage element) {
        return LockMode.LOCK;
    }

    public void fail(Failure e) throws Failure {
        throw e;
    }

    @Override
    public boolean accepts(ElementKey key) {
        return false;
    }

    @Override
    public void process(GroupMessage element) {
        throw new InvalidTypeException2();
    }

    /**
     * Link-type targets are keyed under themselves; every other target is keyed under the owner.
     */
    public ElementKey chooseKey(ElementKey owner, ElementKey target) {
        return target.matchesAnyType(ElementTypes.LINK_TYPES) ? target : owner;
    }

    @Override
    public short getType() {
        throw new InvalidTypeException2();
    }
}
