package app.ui;

class DeviceConnectionListener implements Notifiable {
	final ResolvedTypeView session;
	final Notifiable2 callback;
	final Group2 node;

	DeviceConnectionListener(Group2 node, ResolvedTypeView session, Notifiable2 callback) {
		this.node = node;
		this.session = session;
		this.callback = callback;
	}

	/**
	 * Starts tracking the node's key before telling the callback, so the callback sees it tracked;
	 * the deleted group's binding leaves the owner's room, as a group without a relation does.
	 */
	@Override public void onReady() {
		session.getTracker().track(node.getKey());
		new DeclineTransaction(node.getClient().getNodeSpace().getOwnerSession(), node.getRawKey()).registerNonBlocking();
		callback.notifyChange();
	}

	@Override public void onFailure(ChainedIOException error) {
		callback.onFailure(error);
	}

	@Override
	public void onError(SerializableException response) {
		callback.onError(response);
	}
}
