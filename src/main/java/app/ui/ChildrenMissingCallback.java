/*
 * Tracks the child elements requested by ChildrenProvider.refreshPendingChildren. Each ready,
 * updated or failed child whose key is still pending is removed and the missing count decremented
 * under the provider's lock. When the count reaches zero, the root under construction becomes the
 * cached children and any stored error is cleared. Keys no longer pending, such as repeat
 * notifications, are ignored, so the count drops once per child.
 */
package app.ui;

class ChildrenMissingCallback implements ElementListener {
	final ChildrenProvider owner;

	ChildrenMissingCallback(ChildrenProvider owner) {
		this.owner = owner;
	}

	@Override
	public void onError(ElementException error) {
		ElementKey machineId = error.getMachineId();
		synchronized (owner) {
			if (machineId == null || !owner.pendingChildren.contains(machineId)) {
				return;
			}

			// A failed child still counts as resolved, so its key leaves pendingChildren.
			owner.pendingChildren.remove(machineId);
			owner.missingChildrenCount--;
			if (owner.missingChildrenCount == 0) {
				owner.cachedChildren = owner.childrenInConstruction;
				owner.loadException = null;
			}
		}
	}

	@Override
	public void onElementUpdated(Element2 element) {
		onElementReady(element);
	}

	@Override
	public void onElementReady(Element2 element) {
		synchronized (owner) {
			if (owner.pendingChildren.contains(element.getElementKey())) {
				owner.pendingChildren.remove(element.getElementKey());
				owner.missingChildrenCount--;

				if (owner.missingChildrenCount == 0) {
					owner.cachedChildren = owner.childrenInConstruction;
					owner.loadException = null;
				}
			}
		}
	}
}
