package app.ui;

import java.util.Collection;

/** Yields the child keys of a node when looking forward, nothing otherwise. */
class MemberListSource extends TargetFinder {
	final GroupRoleGrant owner;

	MemberListSource( GroupRoleGrant owner ) {
		super();

		this.owner = owner;
	}

	@Override
	public Collection<ElementKey> findTargets( Element2 node, boolean forward ) {
		// Returns null, not an empty collection, when looking backward; callers must check for it.
		if (forward) {
			return ((JournaledNode) node).getChildKeys();
		} else {
			return null;
		}
	}
}

// eof
