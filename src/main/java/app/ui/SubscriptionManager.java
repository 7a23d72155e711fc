/*
 * Keeps the local map of server-side subscriptions and turns the actions they report into pending
 * notifications. The constructor blocks until existing subscriptions arrive. applyChanges then
 * subscribes and unsubscribes to match a wanted key set. checkForNew queries actions per
 * subscription, tracks the last handled action id and batches accepted actions for metadata
 * requests. Consumptions go out either synchronously with submitConsumptions or without waiting
 * through sendAll.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionManager {
	private static final Logger log = LoggerFactory
			.getLogger(SubscriptionManager.class);
	private final StampStore queries;
	private final RelationManager consumer;
	private final MetaStore hub;
	/**
	 * One subscription per key; the constructor resolves duplicates reported by the server.
	 */
	private final HashMap<GroupMemberKey, Subscription2> subscriptions;

	public SubscriptionManager(final UserSession context,
			final PacketVisitor packets) throws SerializableException {
		log.debug("Getting subscriptions");
		queries = context.getIndex();
		consumer = context.getTracker();
		hub = context.getExchangeHub();
		final ResultsFuture future = new ResultsFuture();
		final Room room = context.getAccount();
		packets.visitItemBatch(future, room.getFilter());
		final Subscription2[] array = future.get();
		log.debug("{} subscriptions found", Integer.valueOf(array.length));
		subscriptions = new HashMap();
		for (final Subscription2 s : array) {
			log.debug("Found {}", s);
			Subscription2 old = subscriptions.put(s.getKey(),
					s);
			// Example: stored id 5 and incoming 3 puts the stored one back and unsubscribes the
			// incoming one; with 3 then 5, or equal ids, the earlier one is unsubscribed.
			if (old != null) {
				// keep the duplicate with the higher action id, drop the other
				if (old.getLastActionId() > s.getLastActionId()) {
					old = subscriptions.put(s.getKey(), old);
				}
				unsubscribe(packets, old, room.getFilter());
			}
		}
	}

	public void applyChanges(final PacketVisitor packets,
			final HashSet<GroupMemberKey> keys,
			final AccessProvider access) throws SerializableException {
		// Current minus wanted gives the removals, and wanted minus current, computed on the
		// caller's set itself, gives the additions. For example, current {A, B} and wanted {B, C}
		// subscribes C and unsubscribes A.
		final HashMap<GroupMemberKey, Subscription2> toRemove = (HashMap<GroupMemberKey, Subscription2>) subscriptions
				.clone();
		toRemove.keySet().removeAll(keys);
		keys.removeAll(subscriptions.keySet());
		log.debug("Adding {} subscriptions", Integer.valueOf(keys.size()));
		for (final GroupMemberKey key : keys) {
			final Subscription2 s = subscribe(packets, key.group, key.member,
					key.role, access.cloneSignature());
			subscriptions.put(s.getKey(), s);
		}
		log.debug("Removing {} subscriptions", Integer.valueOf(toRemove.size()));
		for (final Subscription2 it : toRemove.values()) {
			unsubscribe(packets, it, access.cloneSignature());
			subscriptions.remove(it.getKey());
		}
	}

	public boolean hasSubscription(final ElementKey key, final ElementKey member,
			final ChangeType type) {
		// A target-comment check also passes when the key has a folder-wide comment subscription
		// with itself as member.
		if (subscriptions.containsKey(new GroupMemberKey(key, member, type)))
			return true;
		if (type == ChangeType.NEW_COMMENT_AT_TARGET)
			return subscriptions.containsKey(new GroupMemberKey(key, key,
					ChangeType.NEW_COMMENT_IN_ANY_SUBFOLDER));
		return false;
	}

	public void unsubscribe(final PacketVisitor packets, final Subscription2 s,
			final AccessProvider access) throws SerializableException {
		final VoidFuture feedback = new VoidFuture();
		packets.visitVoid(feedback, s, access);
		// Blocks until the server replies.
		feedback.get();
	}

	public Subscription2 subscribe(final PacketVisitor packets,
			final ElementKey folder, final ElementKey target, final ChangeType role,
			final AccessProvider access) throws SerializableException {
		final Subscription2 subscription = new Subscription2(
				target, folder, role);
		// The reply's two numbers are read back as timestamp, then id.
		final IdPairCollector info = new IdPairCollector();
		packets.visitDimension(info, subscription, access);
		subscription.setTimestamp(info.getTimestamp());
		subscription.setId(info.getId());
		return subscription;
	}

	public void sendAll(final RequestSender requests, final AccessProvider access) {
		final ArrayList<Subscription2> subs = getConsumable();
		// Sends without waiting and leaves the subscriptions unmarked.
		if (!subs.isEmpty())
			requests.sendAsync(null, (Subscription2[]) subs
					.toArray(new Subscription2[subs.size()]), access);
	}

	public void submitConsumptions(final RequestSender requests,
			final AccessProvider access) throws FailureMessage {
		final ArrayList<Subscription2> subs = getConsumable();
		if (!subs.isEmpty()) {
			// If this send throws, nothing is marked submitted, so the same consumptions are
			// picked up on the next run.
			requests.send((Subscription2[]) subs
					.toArray(new Subscription2[subs.size()]), access);
			for (final Subscription2 sub : subs) {
				log.debug("Submitting consumptions for {}", sub);
				sub.markSubmitted();
			}
		}
	}

	private ArrayList<Subscription2> getConsumable() {
		log.debug("Considering submitting consumptions");
		final ArrayList<Subscription2> subscriptions = new ArrayList(
				this.subscriptions.size());
		for (final Subscription2 subscription : this.subscriptions.values())
			if (subscription.hasConsumptions())
				subscriptions.add(subscription);
		return subscriptions;
	}

	public boolean hasConsumable() {
		for (final Subscription2 subscription : subscriptions.values())
			if (subscription.hasConsumptions())
				return true;
		return false;
	}

	public List<PendingNotification> checkForNew(final Room room, final HashSet<ElementKey> groups,
			final boolean reset, final PacketVisitor packets)
					throws InterruptedException, ChainedIOException {
		log.debug("Checking for new actions");
		final ArrayList<PendingNotification> result = new ArrayList();
		final Collection<Subscription2> subs = selectSubscriptions(groups);
		final ActionQuery query = new ActionQuery(packets, room.getFilter(),
				reset, subs);
		final ActionBatcher batcher = new ActionBatcher(queries, hub);
		for (final Subscription2 subscription : subs) {
			log.debug("Checking {}", subscription);
			Action3[] actions;
			// On reset, null actions leave the subscription alone, an empty array clears its
			// actions, and rejected actions are skipped by id.
			if (reset) {
				actions = query.getResetActions(subscription.getKey());
				if (actions != null) {
					if (actions.length == 0)
						subscription.clearActions();
					else {
						for (final Action3 action : actions) {
							if (tryAddNotification(room, result, subscription, action))
								batcher.addAction(action);
							else
								subscription.skipAction(action.getActionId());
						}
					}
				}
			}
			actions = query.getNewActions(subscription.getGroupKey());
			log.debug("Checking {} new actions", Integer.valueOf(actions.length));
			for (final Action3 action : actions) {
				// Example: last id 10 and actions 9, 11 and 12, with 12 rejected. Then 9 is
				// ignored, 11 becomes a notification and moves the last id to 11, and 12 is logged
				// while the last id stays 11.
				if (action.getActionId() > subscription.getLastActionId()) {
					if (tryAddNotification(room, result, subscription, action)) {
						batcher.addAction(action);
						subscription.setLastActionId(action.getActionId());
					} else
						log.debug("Skipped: {}, {}", Integer.valueOf(action.getActionId()),
								Integer.valueOf(subscription.getLastActionId()));
				} else
					log.debug("Skipped: {}, {}", Integer.valueOf(action.getActionId()),
							Integer.valueOf(subscription.getLastActionId()));
			}
			subscription.setTimestamp(query.getTimestamp(subscription.getGroupKey()));
		}
		// Flushes the batched groups with fewer than 100 targets, then registers the link pairs
		// the query collected.
		batcher.refresh();
		final Collection<KeyPair> links = query.getLinks();
		consumer.addRelations(true, links);
		return result;
	}

	private Collection<Subscription2> selectSubscriptions(
			final HashSet<ElementKey> groups) {
		// Null groups return the live values view; otherwise only subscriptions whose group key
		// was queued are returned.
		final Collection<Subscription2> all = subscriptions.values();
		if (groups != null) {
			final ArrayList<Subscription2> result = new ArrayList(groups.size() * 2);
			for (final Subscription2 member : all) {
				if (groups.contains(member.getGroupKey()))
					result.add(member);
			}
			return result;
		}
		return all;
	}

	private boolean tryAddNotification(final Room room,
			final ArrayList<PendingNotification> buffer, final Subscription2 subscription,
			final Action3 action) {
		try {
				if (subscription.accepts(action) && action.isVisibleIn(room)) {
					log.debug("Creating notification from action {}", action);
					buffer.add(new PendingNotification(subscription, action));
					return true;
				}
		} catch (final ElementException error) {
			log.warn("Could not check action {}", action, error);
		}
		return false;
	}
}
