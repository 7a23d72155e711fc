/*
 * Account-less subscription model fed from a quota group; setSource needs a non-null group, and
 * that group's plan code sets the price link.
 */
package app.ui;

public class DefaultSubscriptionModel extends ListenableSubscriptionModel {

	private QuotaGroup source;

	public DefaultSubscriptionModel() {
		super(null);
	}

	@Override
	public String getPriceLabel() {
		return ButtonStyles.purchaseBusinessUrl(source == null ? null : source.getPlanCode());
	}

	public void setSource(QuotaGroup source) {
		this.source = source;
		setSubscription(source.getSubscription());
	}

}
