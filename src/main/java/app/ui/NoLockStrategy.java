/*
 * Target finder that yields every key of each visited element, locks nothing and rethrows any
 * failure it is given.
 */
package app.ui;

import java.util.Collection;

public class NoLockStrategy extends TargetFinder {
	@Override
	public Collection<ElementKey> findTargets(Element2 source, boolean attach) {
		return source.getKeys();
	}

	@Override
	public void fail(ElementException failure) throws ElementException {
		throw failure;
	}

	@Override
	public LockMode lockModeOf(Element2 element) {
		return LockMode.NONE;
	}

}
