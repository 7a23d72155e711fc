/*
 * Base for subscription views that read one StoragePlan from getSubscription and turn it into
 * labels, dates, plan text and purchase links. The getters that call checkSubscription assume
 * hasSubscription() is true and call getSubscription again for each value. Billing state comes
 * from unwrapping the plan as SubscriptionBase; when that yields null, the plan counts as not
 * canceled, not pending and not paid.
 */
package app.ui;

public abstract class SubscriptionModel implements SubscriptionInfo {

	private StorageNode account;

	public SubscriptionModel(StorageNode account) {
		this.account = account;
	}

	public boolean hasSubscription() {
		StoragePlan zm = getSubscription();
		// True only when a plan exists and findCurrent finds a current period in it.
		return zm == null ? false : zm.findCurrent() != null;
	}

	protected abstract StoragePlan getSubscription();

	public boolean isCanceled() {
		checkSubscription();
		SubscriptionBase sb = getSubscription().unwrap(SubscriptionBase.class);
		if (sb == null) {
			return false;
		} else {
			return sb.isCanceled();
		}
	}

	public String getSubscriptionId() {
		checkSubscription();
		return Formatter.formatSize(getSubscription().getQuotaBytes());
	}

	private final void checkSubscription() {
		// Runs only with assertions enabled, so callers must check hasSubscription themselves.
		assert hasSubscription() : "Check if a subscription exists first";
	}

	public String getStartDate() {
		checkSubscription();
		return getSubscription().getValidFrom().toString();
	}

	public String getNextChargeDate() {
		checkSubscription();
		return getSubscription().getValidUntil().toString();
	}

	public String getPendingMessage() {
		checkSubscription();
		SubscriptionBase sb = getSubscription().unwrap(SubscriptionBase.class);
		if (sb != null) {
			// Only the INITIALIZED and PENDING_LAST_CHARGE statuses produce the pending text; any
			// other status, or no SubscriptionBase, gives an empty string.
			if (sb.getStatus().isOneOf(BillingStatus.INITIALIZED,
					BillingStatus.PENDING_LAST_CHARGE)) {
				return Messages.getString("StorageDetails.pendingpaypal");
			}
		}
		return "";
	}

	public String getPlanDescription() {
		checkSubscription();
		StringBuilder sb = new StringBuilder(getSubscription()
				.getPeriodWithDiscount().toString());
		TimeInterval billingInterval = getSubscription().getBillingInterval();
		// Only monthly and yearly intervals add a suffix, for example the discounted period text,
		// then "/", then the month label; other intervals leave the period text alone.
		if (billingInterval == TimeInterval.MONTH
				|| billingInterval == TimeInterval.YEAR) {
			String mr = billingInterval == TimeInterval.MONTH ? Messages
					.getString("SubscriptionComposite.description.month")
					: Messages
							.getString("SubscriptionComposite.description.year");
			sb.append("/").append(mr);
		}
		return sb.toString();
	}

	public ScaledAmount getPlan() {
		checkSubscription();
		return getSubscription().getPeriodWithDiscount();
	}

	public boolean isPaid() {
		StoragePlan ns = getSubscription();
		if (ns == null) {
			return false;
		}
		SubscriptionBase sb = ns.unwrap(SubscriptionBase.class);
		// Paid requires an active SubscriptionBase whose status is PAID_LAST_CHARGE.
		if (sb == null || !sb.isActive()) {
			return false;
		}
		return sb.getStatus().isOneOf(BillingStatus.PAID_LAST_CHARGE);
	}

	public String getPriceLabel() {
		return ButtonStyles.purchaseStorageUrl(account, getActiveSubscription());
	}

	protected final StoragePlan getActiveSubscription() {
		StoragePlan ns = getSubscription();
		// Null when there is no plan or no current period, which makes getActionLabel offer
		// subscribe instead of upgrade.
		return ns == null ? null : ns.findCurrent();
	}

	public String getActionLabel() {
		final String l1;
		if (getActiveSubscription() == null) {
			l1 = Messages.getString("MyStoragePreferences.subscribe2");
		} else {
			l1 = Messages.getString("MyStoragePreferences.upgrade2");
		}
		return Messages.markExternalLinks(StringUtil.anchor(Messages
				.createLink(LinkTarget.EXTERNAL, "subscribe"), l1));
	}

	@Override
	public String toString() {
		return String.format("%s(%s)", getClass().getSimpleName(),
				getSubscription());
	}
}
