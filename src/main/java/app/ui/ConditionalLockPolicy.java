/*
 * Target finder that reports a folder's child keys as targets only when that folder is attached;
 * otherwise it finds nothing. ChildRefIndex elements are found without a lock, and all other
 * elements are locked.
 */
package app.ui;

import java.util.Collection;

public class ConditionalLockPolicy extends SingleMatchFinder {

	private boolean childrenKnown;

	public ConditionalLockPolicy(SharedFolder toLock) {
		// A detached folder gives a null target key.
		super((toLock.isAttached()?toLock.getRef():null));
		this.childrenKnown = toLock.isAttached();
	}
	
	@Override
	public Collection<ElementKey> findTargets(Element2 candidate, boolean isTargetLocked) {
		if (childrenKnown) {
			if (candidate.getKey().equals(targetKey)) {
				// get children
				assert (super.findTargets(candidate, isTargetLocked) == null);
				JournaledNode parent = (JournaledNode) candidate;
				return parent.getChildKeys();
			} else {
				return super.findTargets(candidate, isTargetLocked);
			}
		} else {
			// don't return children unless toLock is attached
			return null;
		}
	}

	@Override
	public LockMode lockModeOf(Element2 foundElement) {
		if (foundElement instanceof ChildRefIndex) {
			return LockMode.NONE;
		} else {
			return LockMode.LOCK;
		}
	}

}
