package app.ui;

/**
 * The notification state of one view: the pending notifications the store holds for the view's
 * root key, and their consumption when the view is selected.
 */
public class IconSet {
	private final NotificationStore store;
	private final ElementKey key;

	public IconSet(final NotificationStore store, final ElementKey key) {
		this.store = store;
		this.key = key;
	}

	/** A view with no root key has nothing to show or consume. */
	public boolean hasIcons() {
		return store != null && key != null;
	}

	public boolean isEnabled() {
		return hasIcons();
	}

	/** Pending notifications on the item itself or anywhere below it. */
	public boolean hasNews() {
		return hasIcons() && store.hasPending(key);
	}

	/** Pending notifications that target the item itself. */
	public boolean isMarked() {
		return hasIcons() && store.getForTarget(key) != null;
	}

	/** A sticky (comment) notification targets the item itself. */
	public boolean isFlagged() {
		if (!hasIcons())
			return false;
		final PendingNotification[] items = store.getForTarget(key);
		if (items != null)
			for (final PendingNotification item : items)
				if (item.isSticky())
					return true;
		return false;
	}

	/**
	 * An opened cloud folder is watched: its notifications are dropped when the folder turns out
	 * to be suspended.
	 */
	public void register(final RemoteNode node) {
		if (hasIcons() && node instanceof ContainerNode)
			store.watch(((ContainerNode<?>) node).getFolder().getKey(), key);
	}

	/**
	 * Consumes the given notification, or all of the item's notifications when it is null; sticky
	 * ones only when the view is selected.
	 * @return true if anything was consumed
	 */
	public boolean handleNotification(final PendingNotification notification, final boolean selected,
			final boolean updatePerspectives) {
		if (!hasIcons())
			return false;
		return store.removeMatching(key, notification, updatePerspectives && notification == null, selected);
	}
}
