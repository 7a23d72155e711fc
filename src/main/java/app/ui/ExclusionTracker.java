/*
 * Gathers related keys for a walk and passes the excluded set to the target's collection methods.
 * Missing or deleted elements are tolerated in fail, and no element is locked.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;

public class ExclusionTracker extends TargetFinder {
	
	private HashSet<ElementKey> excluded = new HashSet<ElementKey>();
	
	@Override
	public Collection<ElementKey> findTargets(Element2 target, boolean removeMode) {
		// Once ElementKey.ONE_MINUS_NINE is in the excluded set, no further targets are returned.
		if (excluded.contains(ElementKey.ONE_MINUS_NINE))
			return null;
		if (target instanceof FileItem)
			return ((FileItem)target).collectPeerKeys(excluded);
		if (removeMode)
			return null;
		if ((target instanceof ShareBase))
			return ((ShareBase)target).collectMembers(excluded);
		return null;
	}

	@Override
	public void fail(ElementException err) throws ElementException {
		if ((err instanceof ElementDeletedException) || (err instanceof ElementNeverExistedException))
			return;
		throw err;
	}
	
	@Override
	public LockMode lockModeOf(Element2 target) {
		return LockMode.NONE;
	}
	
	public HashSet<ElementKey> removeExclusion(ElementKey excludedStructureId) {
		excluded.remove(excludedStructureId);
		return excluded;
	}
}
