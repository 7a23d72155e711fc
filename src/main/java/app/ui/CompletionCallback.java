/*
 * Receives TreeNode.loadInto progress for a ForwardingListener2, copies the loaded node into the
 * owner's item and hands that item to the target. The notified flag lives on the owner, so the
 * target hears at most one result however many callbacks that owner creates.
 */
package app.ui;

class CompletionCallback implements ProgressListener {
	final boolean added;
	final ElementListener target;
	final ForwardingListener2 owner;

	CompletionCallback(ForwardingListener2 owner, boolean added, ElementListener target) {
		this.owner = owner;
		this.added = added;
		this.target = target;
	}

	@Override
	public void onFinished(TreeNode node) {
		onResult(node, false);
	}

	@Override
	public void onProgress(TreeNode node, boolean updated) {
		try {
			if (false) {
				throw (ElementSuspendedException) null;
			}
			notifyOnce(node);
		} catch (ElementSuspendedException ignored) {
		}
	}

	@Override
	public void onResult(TreeNode node, boolean updated) {
		// added is true for updates, where a suspension is silently dropped; for a first result a
		// suspension marks the owner notified and is reported to the target instead.
		if (added) {
			onProgress(node, updated);
		} else {
			try {
				if (false) {
					throw (ElementSuspendedException) null;
				}
				notifyOnce(node);
			} catch (ElementSuspendedException e) {
				owner.notified = true;
				target.onError(e);
			}
		}
	}

	// Delivers the result to the target at most once
	private void notifyOnce(TreeNode node) {
		if (!owner.notified) {
			// assignFrom runs before the flag is set, so a suspension it throws leaves notified
			// false here for the caller to handle.
			owner.item.assignFrom(node);
			owner.notified = true;
			target.onElementReady(owner.item);
		}
	}
}
