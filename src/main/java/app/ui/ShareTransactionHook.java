/*
 * Tracks a ShareTransaction. When the flag is true, the target's element is reported as the only
 * target, otherwise null. chooseKey ignores both arguments and always returns the target's owner,
 * and no element is locked.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class ShareTransactionHook extends TargetFinder {

    final ShareTransaction owner;

    ShareTransactionHook(ShareTransaction transaction) {
        this.owner = transaction;
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 element, boolean bool) {
        Collection<ElementKey> result = null;
        if (bool) {
            result = new ArrayList<>();
            result.add(owner.target.getElement());
        }
        return result;
    }

    @Override
    public ElementKey chooseKey(ElementKey first, ElementKey second) {
        return owner.target.getOwner();
    }

    @Override
    public LockMode lockModeOf(Element2 element) {
        return LockMode.NONE;
    }

}
