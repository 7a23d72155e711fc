package app.ui;

import java.util.Collection;

/**
 * Read side of a subscription. The getters marked with subscription data are meant to be called
 * only after hasSubscription() returns true.
 */
public interface SubscriptionInfo {

	boolean hasSubscription();

	boolean isPaid();

	boolean isCanceled();

	/* formatted quota of the current plan */
	String getSubscriptionId();

	/* validFrom */
	String getStartDate();

	/* validUntil */
	String getNextChargeDate();

	String getPendingMessage();

	String getPlanDescription();

	/* retrieve plan details */
	ScaledAmount getPlan();

	String getPriceLabel();

	/* subscribe / upgrade */
	String getActionLabel();

	/* unsubscribe... */
	void cancel(Collection<TaskCallback> listener);

	void addListener(Refreshable3 change);

	void removeListener(Refreshable3 change);
}
