package app.ui;

import java.util.Collection;

/**
 * Targets the source's own keys without locking, and passes failures straight back to the caller.
 */
public class NoLockStrategy extends TargetFinder {
	@Override
	public Collection<Id> findTargets(GroupMessage source, boolean attach) {
		return source.getKeys();
	}

	@Override
	public void fail(Failure failure) throws Failure {
		throw failure;
	}

	@Override
	public LockMode lockModeOf(GroupMessage element) {
		return LockMode.NONE;
	}

}
