/*
 * Subscription model whose plan is pushed in through setSubscription; each arrival of a non-null
 * plan refreshes the registered listeners.
 */
package app.ui;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

// register listeners / set subscription
class ListenableSubscriptionModel extends SubscriptionModel {

	/**
	 * The copy-on-write list lets listeners be added or removed while setSubscription iterates,
	 * without a ConcurrentModificationException.
	 */
	private final Collection<Refreshable3> listeners = new CopyOnWriteArrayList<Refreshable3>();
	private StoragePlan subscription;

	public ListenableSubscriptionModel(StorageNode account) {
		super(account);
	}

	protected void setSubscription(StoragePlan subscription) {
		this.subscription = subscription;
		// Setting the plan to null updates the field but notifies no one.
		if (subscription != null) {
			for (Refreshable3 r : listeners) {
				r.refresh();
			}
		}
	}

	@Override
	protected StoragePlan getSubscription() {
		return subscription == null ? null : subscription;
	}

	public void cancel(Collection<TaskCallback> listener) {
		throw new UnsupportedOperationException("cancel not implemented");
	}

	public void addListener(Refreshable3 change) {
		assert change != null : "Can not add null listener";
		listeners.add(change);
	}

	public void removeListener(Refreshable3 change) {
		assert change != null : "Can not remove null listener";
		listeners.remove(change);
	}

}
