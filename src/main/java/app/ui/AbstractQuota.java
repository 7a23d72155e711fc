/*
 * Base for storage quotas that derive used, total and free space from three usage counters, a list
 * of Purchase entries and an optional StoragePlan subscription. Subclasses supply the counters,
 * the purchase list and the subscription, and getTotalSpace, getUsageRatio, getLabel and the
 * category sums read them only through these abstract hooks, so overriding getPurchases or
 * getSubscription changes every derived figure. addUsage is the shared way to adjust a counter.
 * copyQuota and clone return copies whose purchases are copied one by one. Static helpers build a
 * concrete quota from a type byte or deserialize one from a buffer.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractQuota extends AbstractRecord2 implements Cloneable, SelectableNode {
	@Override
	public long getUsedSpace() {
		// Sum of the three usage counters; subclasses may add more, as GroupQuota does with its
		// bonus use.
		return getListUse() + getContentUse() + getBlobUse();
	}

	@Override
	public long getTotalSpace() {
		// Only valid purchases count, and the subscription adds the quota bytes of the entry
		// returned by findCurrent, not of the plan itself; with no purchases and no subscription
		// the total is 0.
		long total = 0;

		for (Purchase p : getPurchases()) {
			if (p.isValid()) {
				total += p.getAmount();
			}
		}

		StoragePlan subscriptionEntry = getSubscriptionEntry();

		if (null != subscriptionEntry) {
			total += subscriptionEntry.getQuotaBytes();
		}

		return total;
	}

	/**
	 * Returns the available space in the Quota in bytes.
	 */
	@Override
	public final long getFreeSpace() {
		return getTotalSpace() - getUsedSpace();
	}
	
	@Override
	public double getUsageRatio() {
		// Guarding against a zero total avoids division by zero; for example 50 bytes used of 200
		// gives 0.25, while a total of 0 gives 0 even when bytes are used.
		return 0 == getTotalSpace() ? 0 : (double)getUsedSpace() / getTotalSpace();
	}

	/**
	 * Returns true if the Quota has free space.
	 */
	public boolean hasFreeSpace() {
		return getFreeSpace() > 0;
	}

	/** 
	 * Returns a localized text telling how much of the quota is used.
	 */
	@Override
	public String getLabel() {
        return Messages.getString("AbstractQuota.used", Formatter.formatPercent(getUsageRatio(), 2)) + " " +
			"(" + Formatter.formatSizePair(getUsedSpace(), getTotalSpace()) + ")";
	}

	@Override
    public String formatValue(String name) {
        return Messages.getString("AbstractQuota.usedBy", Formatter.formatPercent(getUsageRatio(), 2), name) + " " +
			"(" + Formatter.formatSizePair(getUsedSpace(), getTotalSpace()) + ")";
	}

	public abstract boolean setContentUse(long i);
	public abstract boolean setListUse(long i);
	public abstract boolean setBlobUse(long i);

	protected abstract List<Purchase> getPurchases();
	
	// Goes thru the list of Purchase's and returns the ActivationCode of the first valid starter one.
	public ActivationCode getActiveCode() {
		// The first purchase in list order that is both a starter and valid wins; when none
		// matches the result is null.
		for (Purchase p : getPurchasesCopy()) {
			if(p.isStarter() && p.isValid()) {
				return new ActivationCode(p.getCode());
			}
		}
		return null;
	}

	/**
	 * @return A <b>copy</b> of the purchases.
	 */
	@Deprecated
	public final ArrayList<Purchase> getPurchasesCopy() {
		return new ArrayList<Purchase>(getPurchases());
	}

	protected abstract void setPurchases(ArrayList<Purchase> purchases);

	/**
	 * Sums the amounts of the valid purchases of the given tier.
	 */
	@Deprecated
	public long getUseByType(byte type) {
		long total = 0;
		for (Purchase p : getPurchases()) {
			if (p.isValid() && p.getTier() == type) {
				total += p.getAmount();
			}
		}
		return total;
	}

	/**
	 * Adds up the amount from all of the valid Category 1 Purchases.
	 */
	public long getCategoryOneUse() {
		return getUseByType((byte) 1);
	}

	public abstract StoragePlan getSubscription();
	
	/**
	 * Resolves the subscription to its current entry through findCurrent, or yields null when
	 * there is no subscription.
	 */
	protected final StoragePlan getSubscriptionEntry() {
		StoragePlan sp = this.getSubscription();
		return (sp == null) ? null : sp.findCurrent();
	}

	/**
	 * Adds up the amount from all of the valid Category 2 Purchases, plus
	 * Subscriptions.
	 */
	public long getCategoryTwoTotal() {
		// Tier 2 purchases plus the current subscription entry, so the subscription is counted
		// here exactly as getTotalSpace counts it.
		long total = getUseByType((byte) 2);

		StoragePlan subscriptionEntry = getSubscriptionEntry();
		if (null != subscriptionEntry) {
			total += subscriptionEntry.getQuotaBytes();
		}
		return total;
	}

	public final void addUsage(long b, ServerType type) {
		// Counters are clamped at zero: a list use of 100 with b = -150 becomes 0, not -50. A type
		// other than LIST, CONTENT or BLOB changes nothing.
		if (type == ServerType.LIST) {
			this.setListUse(Math.max(0, getListUse() + b));
		} else if (type == ServerType.CONTENT) {
			this.setContentUse(Math.max(0, getContentUse() + b));
		} else if (type == ServerType.BLOB) {
			this.setBlobUse(Math.max(0, getBlobUse() + b));
		}
	}

	/**
	 * Caution! This makes a copy not only of this object but of the Purchases
	 * also.
	 */
	public AbstractQuota copyQuota() {
		try {
			// super.clone copies fields shallowly, so the purchase list is replaced with a new
			// list of per-purchase copies before the copy is returned.
			final AbstractQuota copy = (AbstractQuota) super.clone();
			final List purchases = getPurchases();
			final ArrayList copied = new ArrayList(purchases.size());
			for (Iterator i = purchases.iterator(); i.hasNext();) {
				copied.add(((Purchase) i.next()).copy());
			}
			copy.setPurchases(copied);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Not expected because the class implements Cloneable; wrapping it spares callers a
			// checked exception.
			throw new RuntimeException(e);
		}
	}

	static public AbstractQuota fromBuffer(ByteBuffer lsData) {
		return (AbstractQuota) AbstractRecord2.deserialize(lsData);
	}
	
	static public AbstractQuota createByType(final byte type) {

		// Maps a type byte to a fresh concrete quota; four bytes share GroupQuota, and any
		// unmapped byte throws a RuntimeException whose message is that byte.
		switch (type) {
		case 12:
			return new GroupQuota(true);
		case 13:
			return new GroupQuota(true);
		case 14:
			return new GroupQuota(true);
		case 36:
			return new GroupQuota(true);
		case 20:
			return new DeviceQuota(true);
		case 35:
			return new IndividualQuota(true);
		case 11:
			return new UserQuota(0);
		default:
			throw new RuntimeException(Byte.toString(type));
		}
	}

	@Override
	public String toString() {
		return    "Quota: " + Formatter.formatSize(getTotalSpace()) + "\n"
					+ "File Sizes: " + Formatter.formatSize(getUsedSpace()) + "\n"
					+ "Content use: " + Formatter.formatSize(getContentUse()) + "\n"
					+ "List use: " + Formatter.formatSize(getListUse()) + "\n"
                    + "Blob use: " + Formatter.formatSize(getBlobUse()) + "\n"
					+ "Purchases: " + getPurchases().toString();
	}
	
	protected abstract long getContentUse();
	protected abstract long getListUse();
	protected abstract long getBlobUse();

	public boolean hasSyncedPurchase() {
		for (Purchase p : getPurchases()) {
			if (p.isPaid()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasSharedPurchase() {
		for (Purchase p : getPurchases()) {
			if (p.isFree()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasSerialPurchase() {
		for (Purchase p : getPurchases()) {
			if(p.getRecurrence() == Product.LACIE_SERIAL)
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean hasTradedPurchase() {
		for (Purchase p : getPurchases()) {
			if(p.isReferral())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public Object clone() {
		return this.copyQuota();
	}

}
