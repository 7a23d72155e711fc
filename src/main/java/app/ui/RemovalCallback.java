/*
 * Metadata callback that ignores ready and updated elements; when the lookup fails with
 * ElementSuspendedException, it dismisses the target's notifications, sticky and path-filed ones
 * included.
 */
package app.ui;

class RemovalCallback implements ElementListener {
	final ElementKey target;
	final NotificationStore store;

	RemovalCallback(final NotificationStore store,
			final ElementKey target) {
		this.store = store;
		this.target = target;
	}

	@Override
	public void onElementReady(final Element2 element) {
	}

	@Override
	public void onElementUpdated(final Element2 update) {
	}

	@Override
	public void onError(final ElementException error) {
		if (error instanceof ElementSuspendedException)
			store.dismiss(target, true);
	}
}
