package app.ui;

/**
 * Receives the storage plan a subscription request answered with; the plan may be null.
 */
public interface SubscriptionListener extends ByteSink {
	void onSubscription(StoragePlan subscription);
}
