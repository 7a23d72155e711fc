/*
 * Runs the background refresh that keeps server-side subscriptions in line with display settings
 * and turns new actions into notifications in the NotificationStore. Callers queue element keys,
 * and the first request after a run arms a timer; run then takes the whole queued set at once.
 * Queuing ONE_MINUS_NINE rebuilds subscriptions from settings, and otherwise only the queued
 * groups are checked, or all of them when no other key remains. Runs that fail on the network put
 * their keys back and retry after 30000 ms.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationRefresher2
		implements Runnable {
	private static final Logger log = LoggerFactory
			.getLogger(NotificationRefresher2.class);
	/**
	 * Delay of the armed timer, or Long.MAX_VALUE when none is armed; a request arms another timer
	 * only if its delay is shorter.
	 */
	private long nextRunAt;
	UserSession context;
	/**
	 * Held for a whole run so that two timer firings never run at the same time; the queue itself
	 * is guarded by this object's monitor.
	 */
	private Object lock = new Object();
	private SubscriptionManager subscriptions;
	private Account session;
	private final NotificationStore notifications;
	/**
	 * Keys queued for the next run; null once a run has taken them.
	 */
	private HashSet<ElementKey> pending;

	public NotificationRefresher2(final Account session, final UserSession context,
			final NotificationStore notifications) {
		this.session = session;
		this.context = context;
		nextRunAt = Long.MAX_VALUE;
		this.notifications = notifications;
		this.notifications.setRefresher(this);
		pending = new HashSet();
		// Starts the periodic task that requests a full subscription sync, first after 7000 ms.
		context.getTimers().schedule(7000,
				new RefreshTask10(this));
	}

	public void setSession(final Account session) {
		this.session = session;
		requestRefresh(ElementKey.ONE_MINUS_SEVEN_ZERO);
	}

	@Override
	public void run() {
		synchronized (lock) {
			// Null means an earlier firing already took the keys, so there is nothing to do.
			final HashSet<ElementKey> set = takePending();
			if (set == null)
				return;
			log.debug("-------Running refresher-------");
			// Copied before the two marker keys are removed, so that a failed run restores exactly
			// what it took.
			final HashSet<ElementKey> taken = new HashSet<>(set);
			final RequestSender requests = new RequestSender(
					Network.getInstance());
			try {
				final SubscriptionManager subs = ensureSubscriptions(requests);
				// subscriptions are only synced with the settings when ONE_MINUS_NINE was requested
				final boolean remove = set.remove(ElementKey.ONE_MINUS_NINE);
				set.remove(ElementKey.ONE_MINUS_SEVEN_ZERO);
				synchronized (subs) {
					if (remove)
						syncSubscriptions(requests, session.getProfile(), subs);
					final Room room = context.getAccount();
					subs.submitConsumptions(requests, room.getFilter());
					// A full sync or an empty key set passes null, so every subscription is
					// checked; a set holding only ONE_MINUS_SEVEN_ZERO is empty at this point.
					notifications.addAll(subs.checkForNew(room, remove ? null
							: set.isEmpty() ? null : set, remove, requests));
				}
			} catch (final ChainedIOException ioError) {
				// This run's keys are put back, so the retry handles them together with any keys
				// queued after this run started.
				restorePending(taken);
				TaskExecutor.SHARED.schedule(30000, this);
			} catch (final SerializableException error) {
				log.error("NotificationRefresher.doRun: SerializableException",
						error);
				restorePending(taken);
				TaskExecutor.SHARED.schedule(30000, this);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				requests.release();
			}
		}
	}

	/**
	 * Merges the keys with any requested during the failed run instead of replacing them.
	 */
	private synchronized void restorePending(final HashSet<ElementKey> keys) {
		if (pending == null)
			pending = new HashSet<>();
		pending.addAll(keys);
	}

	private synchronized HashSet<ElementKey> takePending() {
		// Resetting the delay lets the next request arm a fresh timer.
		nextRunAt = Long.MAX_VALUE;
		final HashSet<ElementKey> taken = pending;
		pending = null;
		return taken;
	}

	private void syncSubscriptions(final PacketVisitor packets,
			final DisplaySettings settings, final SubscriptionManager subs)
			throws SerializableException, InterruptedException {
		final Room room = context.getAccount();
		final AccessProviderImpl access = room.getFilter();
		subs.applyChanges(packets, collectSubscriptionKeys(room, settings,
				room.getAllMembers(), room.getPowerLevelIds()), access);
	}

	/**
	 * Builds the wanted subscription keys: new-file and new-comment watches on the admins and
	 * members that the four panels allow, a comment watch on the room entry, and per-link target
	 * watches. A target already watched folder-wide gets no target watch, the set drops
	 * duplicates, and an ElementGroup ends collection with the keys gathered so far.
	 */
	private HashSet<GroupMemberKey> collectSubscriptionKeys(final Room room,
			final DisplaySettings settings,
			final Collection<ElementKey> allMembers,
			final Collection<ElementKey> allAdmins) throws InterruptedException {
		final HashSet<GroupMemberKey> keys = new HashSet<>();
		for (final ElementKey k : allAdmins) {
			if (settings.getPanelThree().allows(k))
				keys.add(new GroupMemberKey(k, k,
						ChangeType.NEW_FILE_IN_ANY_SUBFOLDER));
		}
		for (final ElementKey k : allMembers) {
			if (settings.getPanelFour().allows(k))
				keys.add(new GroupMemberKey(k, k,
						ChangeType.NEW_FILE_IN_ANY_SUBFOLDER));
		}
		if (settings.isRootCommentsEnabled()) {
			final ElementKey rootId = room.getEntry();
			keys.add(new GroupMemberKey(rootId, rootId,
					ChangeType.NEW_COMMENT_IN_ANY_SUBFOLDER));
		}
		for (final ElementKey k : allAdmins) {
			if (settings.getPanelOne().allows(k))
				keys.add(new GroupMemberKey(k, k,
						ChangeType.NEW_COMMENT_IN_ANY_SUBFOLDER));
		}
		for (final ElementKey k : allMembers) {
			if (settings.getPanelTwo().allows(k))
				keys.add(new GroupMemberKey(k, k,
						ChangeType.NEW_COMMENT_IN_ANY_SUBFOLDER));
		}
		try {
			if (false)
				throw (ElementGroup) null;
			if (settings.isTargetCommentsEnabled()) {
				for (final Object obj : room.getAccessList().collect(
						room.getHost(), room, room.getEntry(), (byte) 28)) {
					for (final Link3 link : ((KeyDirectory) obj).getAllEntries()) {
						if (!keys.contains(new GroupMemberKey(
								link.getTargetKey(), link.getTargetKey(),
								ChangeType.NEW_COMMENT_IN_ANY_SUBFOLDER)))
							keys.add(new GroupMemberKey(link.getTargetKey(),
									link.getKey5(),
									ChangeType.NEW_COMMENT_AT_TARGET));
					}
				}
			}
		} catch (ElementGroup ignored) {
		}
		return keys;
	}

	public synchronized void requestRefresh(final ElementKey key) {
		scheduleRefresh(key, 7000);
	}

	public synchronized void scheduleRefresh(final ElementKey key,
			final long delay) {
		assert key != null;
		log.debug("Peer refresh received");
		if (pending == null) {
			pending = new HashSet<>();
			pending.add(key);
		} else
			pending.add(key);
		// Example: with a timer armed at 60000, a 7000 request arms a second timer at 7000; a
		// later 60000 request only adds its key.
		if (delay < nextRunAt) {
			nextRunAt = delay;
			context.getTimers().schedule(delay, this);
		}
	}

	public void refreshLater() {
		scheduleRefresh(ElementKey.ONE_MINUS_SEVEN_ZERO, 60000);
	}

	private SubscriptionManager ensureSubscriptions(
			final PacketVisitor packets) throws SerializableException {
		// Created lazily because construction loads subscriptions over the network; if that
		// throws, the field stays null and the next run tries again.
		if (subscriptions == null)
			subscriptions = new SubscriptionManager(context, packets);
		return subscriptions;
	}

	/**
	 * Queues a refresh when the comment's target is covered by neither an exact target watch nor a
	 * folder-wide comment watch; before the first successful run it does nothing.
	 */
	public void onComment(final Link3 link) {
		final SubscriptionManager subs = subscriptions;
		if (subs != null)
			if (!subs.hasSubscription(link.getTargetKey(), link.getKey5(),
					ChangeType.NEW_COMMENT_AT_TARGET))
				setSession(session);
	}

	/**
	 * Sends outstanding consumptions without waiting, then drops the manager so that a later run
	 * reloads it from the server.
	 */
	public void dispose() {
		if (subscriptions != null) {
			final SubscriptionManager subs = subscriptions;
			if (subs.hasConsumable())
				subs.sendAll(new RequestSender(Network.getInstance()),
						context.getAccount().getFilter());
			subscriptions = null;
		}
	}
}
