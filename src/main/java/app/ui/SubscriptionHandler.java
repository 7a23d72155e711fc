package app.ui;

/**
 * Receives the subscription list carried by a {@link SubscriptionMessage}.
 */
public interface SubscriptionHandler {
    void setSubscriptions(StoragePlan[] subscriptions);
}
