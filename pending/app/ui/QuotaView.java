package app.ui;

/**
 * The plan side of a quota: its plan code and current subscription.
 */
public interface QuotaView {

	PlanCode getPlanCode();

	StoragePlan getSubscription();
}
