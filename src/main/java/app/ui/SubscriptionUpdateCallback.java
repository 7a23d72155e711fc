/*
 * Reply handler for a subscription update. An error or I/O failure prints its stack trace and
 * calls onFailure on each task callback. Success calls onSuccess on each callback, then has the
 * owner schedule a connection sync.
 */
package app.ui;

import java.util.Collection;

class SubscriptionUpdateCallback implements SubscriptionListener {

	final Collection listeners;
	final StorageSubscriptionModel owner;

	SubscriptionUpdateCallback(StorageSubscriptionModel owner, Collection listener) {
		this.owner = owner;
		this.listeners = listener;
	}

	public void onError(SerializableException t) {
		t.printStackTrace();
		notifyFailure();
	}

	public void onFailure(ChainedIOException e) {
		e.printStackTrace();
		notifyFailure();
	}

	private final void notifyFailure() {
		for (TaskCallback cb : (Collection<TaskCallback>) listeners) {
			cb.onFailure();
		}
	}

	@Override
	public void onSubscription(StoragePlan subscription) {
		for (TaskCallback cb : (Collection<TaskCallback>) listeners) {
			cb.onSuccess();
		}
		owner.scheduleSync();
	}

}
