/*
 * Holds pending notifications indexed two ways, by target key and by each ancestor key on their
 * path, plus a set that rejects duplicates. addAll files new notifications and tells listeners
 * which ones arrived and which targets newly need attention. The removal methods consume or
 * discard notifications, then notify listeners and ask the refresher for a delayed refresh. The
 * public methods take this object's monitor, while the listener calls in addAll and removeMatching
 * run outside it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationStore {
	private static final Logger log = LoggerFactory
			.getLogger(NotificationStore.class);
	private MetaStore channel;
	private NotificationRefresher2 refresher;
	/**
	 * Every filed notification; a notification is filed only if adding it here succeeds.
	 */
	private HashSet<PendingNotification> addedNotifications;
	/**
	 * Path key to the notifications below it, excluding each notification's last path key.
	 */
	private HashMap<ElementKey, PendingNotification[]> pendingByKey;
	/**
	 * Target key to its notifications in insertion order; a key is removed rather than left with
	 * an empty array, which getHeads relies on.
	 */
	private HashMap<ElementKey, PendingNotification[]> pendingByTarget;
	private ObserverList<FolderListener> listeners;

	public NotificationStore(final ObserverList<FolderListener> listeners,
			final MetaStore channel) {
		this.listeners = listeners;
		this.channel = channel;
		clear();
	}

	public void clear() {
		pendingByKey = new HashMap();
		pendingByTarget = new HashMap();
		addedNotifications = new HashSet();
	}

	public void setRefresher(final NotificationRefresher2 refresher) {
		this.refresher = refresher;
	}

	public void addAll(final List<PendingNotification> list) {
		log.debug("Adding {} notifications", Integer.valueOf(list.size()));
		// Filled inside the lock and reported after it, so listener code runs without holding the
		// store.
		final ArrayList<ElementKey> targets = new ArrayList(list.size());
		final ArrayList<PendingNotification> added = new ArrayList(list.size());
		synchronized (this) {
			for (final PendingNotification item : list) {
				if (enqueue(item, targets))
					added.add(item);
			}
		}
		if (added.size() > 0) {
			final PendingNotification[] array = added.toArray(new PendingNotification[added.size()]);
			for (final FolderListener listener : listeners)
				listener.onLinks(array);
		}
		if (targets.size() > 0)
			for (final FolderListener listener : listeners)
				listener.onFolders(targets);
	}

	private synchronized boolean enqueue(final PendingNotification item,
			final ArrayList<ElementKey> list) {
		if (addedNotifications.add(item)) {
			final ElementKey[] keys = item.getPathKeys();
			// The last path key is skipped; an empty path files nothing here.
			for (int i = 0; i < keys.length - 1; i++) {
				addTo(pendingByKey, keys[i], item);
			}
			if (addTo(pendingByTarget, item.getTargetKey(), item))
				list.add(item.getTargetKey());
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the key is new, or when a sticky item joins an existing array. For
	 * example, target T holding [a] with non-sticky b added becomes [a, b] and is not reported
	 * again, while a sticky c is reported.
	 */
	private boolean addTo(final HashMap<ElementKey, PendingNotification[]> map,
			final ElementKey key, final PendingNotification item) {
		final PendingNotification[] pending = map.get(key);
		if (pending == null) {
			map.put(key, new PendingNotification[] { item });
			return true;
		}
		map.put(key, ArrayUtil.append(pending, item,
				new PendingNotification[pending.length + 1]));
		return item.isSticky();
	}

	public synchronized boolean hasPending(final ElementKey key) {
		return pendingByKey.containsKey(key)
				|| pendingByTarget.containsKey(key);
	}

	public synchronized PendingNotification[] getPending(final ElementKey key) {
		final PendingNotification[] targetItems = pendingByTarget.get(key);
		final PendingNotification[] items = pendingByKey.get(key);
		// Target notifications come first; the result is null when the key has neither.
		if (targetItems == null)
			return items;
		if (items == null)
			return targetItems;
		return ArrayUtil.concat(targetItems, items,
				new PendingNotification[targetItems.length + items.length]);
	}

	private synchronized void removeFrom(
			final HashMap<ElementKey, PendingNotification[]> map, final ElementKey key,
			final PendingNotification item) {
		final PendingNotification[] pending = map.remove(key);
		if (pending == null)
			return;
		final int pos = ArrayUtil.indexOf(pending, item);
		// A key whose only item was removed stays out of the map.
		if (pos < 0)
			map.put(key, pending);
		else if (pending.length > 1)
			map.put(key, ArrayUtil.removeAt(pending, pos,
					new PendingNotification[pending.length - 1]));
	}

	public synchronized int size() {
		int result = 0;
		// sticky notifications count one by one, the others once per target
		for (final PendingNotification[] items : pendingByTarget.values()) {
			// Marks that this target's non-sticky items were counted once; for example, [s1, n1,
			// n2] adds 2.
			boolean b = false;
			for (final PendingNotification note : items) {
				if (note.isSticky())
					result++;
				else {
					if (!b)
						result++;
					b = true;
				}
			}
		}
		return result;
	}

	public synchronized void dispatchAll(final LinkSink sink) {
		final PostedFileLinker linker = new PostedFileLinker(channel, this,
				sink);
		// Loops over a shallow copy, so every entry present at the start is passed even if the map
		// changes while linking.
		for (final Map.Entry<ElementKey, PendingNotification[]> entry : ((HashMap<ElementKey, PendingNotification[]>) pendingByTarget
				.clone()).entrySet())
			linker.addLinks((ElementKey) entry.getKey(),
					(PendingNotification[]) entry.getValue());
	}

	public synchronized void dispatchFor(final LinkSink sink,
			final ArrayList<ElementKey> keys) {
		final PostedFileLinker linker = new PostedFileLinker(channel, this,
				sink);
		for (final ElementKey key : keys) {
			final PendingNotification[] items = pendingByTarget.get(key);
			if (items != null)
				linker.addLinks(key, items);
		}
	}

	public synchronized PendingNotification[] getHeads() {
		final PendingNotification[] result = new PendingNotification[pendingByTarget.size()];
		int i = 0;
		for (final PendingNotification[] items : pendingByTarget.values()) {
			// Takes the first notification of each target; the arrays are never empty.
			result[i++] = items[0];
		}
		return result;
	}

	public void dismiss(final ElementKey key, final boolean active) {
		// Removes everything at the target, sticky items included, and with active also everything
		// filed under the key as a path ancestor.
		removeMatching(key, null, active, true);
	}

	/**
	 * With a notification, removes only that one from the target, unless it is sticky and all is
	 * false. Without one, consumes each entry at the target, skipping sticky ones unless all is
	 * set, and deletes the target only when every entry was consumed. Returns whether anything
	 * changed.
	 */
	public boolean removeMatching(final ElementKey key, final PendingNotification notification, final boolean removeByKey,
			final boolean all) {
		boolean b = false;
		synchronized (this) {
			if (notification != null) {
				if (notification.isSticky() && !all)
					return false;
				final PendingNotification[] items = pendingByTarget.get(key);
				if (ArrayUtil.contains(items, notification)) {
					b = true;
					if (items.length > 1) {
						final PendingNotification[] remaining = ArrayUtil
								.remove(items, notification,
										new PendingNotification[items.length - 1]);
						pendingByTarget.put(key, remaining);
					} else
						pendingByTarget.remove(key);
					consume(notification);
				}
			} else {
				final PendingNotification[] items = pendingByTarget.get(key);
				if (items != null) {
					int count = 0;
					for (final PendingNotification entry : items) {
						if (entry.isSticky() && !all)
							continue;
						count++;
						consume(entry);
						b = true;
					}
					// If sticky entries were skipped, the whole array stays, consumed entries
					// included.
					if (count == items.length)
						pendingByTarget.remove(key);
				}
			}
			if (removeByKey) {
				assert notification == null;
				final PendingNotification[] items = pendingByKey.remove(key);
				if (items != null) {
					removeAll(items);
					b = true;
				}
			}
		}
		if (b) {
			notifyListeners();
			notifyRefresher();
		}
		return b;
	}

	private void consume(final PendingNotification notification) {
		notification.consume();
		// Only a fully consumed notification leaves the path index and the duplicate set, after
		// which an equal notification can be filed again.
		if (notification.isConsumed()) {
			final ElementKey[] keys = notification.getPathKeys();
			for (int i = 0; i < keys.length - 1; i++) {
				removeFrom(pendingByKey, keys[i], notification);
			}
			addedNotifications.remove(notification);
		}
	}

	public synchronized void dismissAll(final PendingNotification[] items) {
		removeAll(items);
		notifyRefresher();
	}

	private synchronized void removeAll(final PendingNotification[] items) {
		for (final PendingNotification notification : items) {
			// All path keys are tried; removeFrom ignores keys where the item is not listed.
			for (final ElementKey key : notification.getPathKeys())
				removeFrom(pendingByKey, key, notification);
			removeFrom(pendingByTarget, notification.getTargetKey(), notification);
			addedNotifications.remove(notification);
			notification.discard();
		}
	}

	public void clearAll() {
		synchronized (this) {
			if (!addedNotifications.isEmpty()) {
				pendingByTarget.clear();
				pendingByKey.clear();
				for (final PendingNotification note : addedNotifications)
					note.discard();
				addedNotifications.clear();
			}
		}
		// Listeners and the refresher are told even when nothing was filed.
		notifyListeners();
		notifyRefresher();
	}

	private void notifyRefresher() {
		if (refresher != null)
			refresher.refreshLater();
	}

	private void notifyListeners() {
		if (listeners != null)
			for (final FolderListener listener : listeners)
				listener.onBegin();
	}

	public synchronized boolean hasAny() {
		return !pendingByTarget.isEmpty();
	}

	public synchronized PendingNotification[] getForTarget(final ElementKey key) {
		return pendingByTarget.get(key);
	}

	public void watch(final KeyPair pair, final ElementKey target) {
		// Only targets that still have notifications are watched; a suspended element then
		// dismisses them through RemovalCallback.
		if (getForTarget(target) != null)
			channel.requestMetaAsync(null, pair, new RemovalCallback(this,
					target));
	}
}
