/*
 * Handles arrival of the children root requested by ChildrenProvider.onUpdate. Under the
 * provider's lock, a root whose consolidation stamp matches the known version becomes the cached
 * children. Otherwise its stamp is recorded and its child keys become the pending set. In either
 * case the provider is then asked to request any children still missing. Errors are stored on the
 * provider for later cache reads to rethrow.
 */
package app.ui;

import java.util.HashSet;

class ChildrenLoadCallback implements ElementListener {
	final ChildrenProvider owner;

	ChildrenLoadCallback(ChildrenProvider owner) {
		this.owner = owner;
	}

	@Override
	public void onError(ElementException error) {
		synchronized (owner) {
			owner.loadException = error;
		}
	}

	@Override
	public void onElementUpdated(Element2 element) {
		onElementReady(element);
	}

	@Override
	public void onElementReady(Element2 element) {
		assert (element.isReadable()) : element + " is not readable (bug #7858)";
		JournaledNode rootReady = (JournaledNode) element;
		int size;
		synchronized (owner) {
			owner.childrenInConstruction = rootReady;
			if (owner.childrenRootVersion >= 0
					&& rootReady.getConsolidationStamp() == owner.childrenRootVersion) {
				owner.cachedChildren = rootReady;
				owner.loadException = null;
				size = owner.missingChildrenCount;
			} else {
				owner.childrenRootVersion = rootReady.getConsolidationStamp();
				owner.pendingChildren = new HashSet<>(rootReady.getChildKeys());
				size = owner.pendingChildren.size();
				owner.missingChildrenCount = size;

				if (owner.missingChildrenCount == 0) {
					owner.cachedChildren = owner.childrenInConstruction;
					owner.loadException = null;
				}
			}
		}

		// Child requests are issued outside the lock; a root listing no children is already
		// complete here.
		if (size > 0) {
			owner.refreshPendingChildren(rootReady);
		}
	}
}
