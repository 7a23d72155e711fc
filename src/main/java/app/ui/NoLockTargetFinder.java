/*
 * Finder for journal children: it names no further targets and asks for no lock, so their entries
 * are only fetched.
 */
package app.ui;

import java.util.Collection;

class NoLockTargetFinder extends TargetFinder {
    final LockingTask task;

    NoLockTargetFinder(LockingTask task) {
        this.task = task;
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 element, boolean includeLockCandidates) {
        return null;
    }

    @Override
    public LockMode lockModeOf(Element2 element) {
        return LockMode.NONE;
    }
}
