/*
 * Dialog model for the storage details view, built from a ManagedSession whose state must be a
 * UserQuota. The three purchase flags and their count are captured once in the constructor. Usage
 * percentages, the purchase list and the used-space figure are read from the quota on each call.
 * getSortedItems orders purchases with TimeComparator, and the session resolves element keys to
 * display names.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageDetailsPage extends DialogBase {
    private final UserQuota storage;
    private final boolean hasSyncFlag;
    private final boolean hasSharedFlag;
    private final boolean hasTradeFlag;
    private final int flagCount;
    private final SubscriptionInfo redeemer;
    private final UserSession2 session;

    public StorageDetailsPage(UserSession2 session, ManagedSession managed, SubscriptionInfo redeemer) {
        // The cast throws ClassCastException if the session state is any other quota type.
        this.storage = (UserQuota) managed.getState();
        this.session = session;
        this.hasSyncFlag = this.storage.hasSyncedPurchase();
        this.hasSharedFlag = this.storage.hasSharedPurchase();
        this.hasTradeFlag = this.storage.hasTradedPurchase();
        // Number of flags that are true, from 0 to 3; for example, sync and trade set gives 2.
        this.flagCount = (this.hasSyncFlag ? 1 : 0) + (this.hasSharedFlag ? 1 : 0) + (this.hasTradeFlag ? 1 : 0);
        this.redeemer = redeemer;
    }

    public Footer createFooter() {
        return new Footer(DialogMessages.getOkText(), null);
    }

    public String getTitle() {
        return Messages.getString("StorageDetails.title");
    }

    @Override
    public ActionItem getHeader() {
        return null;
    }

    public UserQuota getStorage() {
        return this.storage;
    }

    public boolean hasTradeFlag() {
        return this.hasTradeFlag;
    }

    public boolean hasSharedFlag() {
        return this.hasSharedFlag;
    }

    public boolean hasSyncFlag() {
        return this.hasSyncFlag;
    }

    public int getFlagCount() {
        return this.flagCount;
    }

    /**
     * Each case returns that part of the quota as a percentage of total space; for example, extra
     * space 512 of a total 2048 gives 51200 / 2048 = 25.0. Any other kind sums given and base
     * space. A total of 0 yields Infinity or NaN rather than an exception, since the division is
     * done in double.
     */
    public double getUsagePercent(StorageKind source) {
        double totalSpace = (double) getStorage().getTotalSpace();
        switch (source) {
            case CODE:
                return ((double) (getStorage().getCategoryOneUse() * 100)) / totalSpace;
            case INVITE:
                return ((double) (getStorage().getExtraSpace() * 100)) / totalSpace;
            case PURCHASE:
                return ((double) (getStorage().getCategoryTwoTotal() * 100)) / totalSpace;
            case TRADE:
                return ((double) (getStorage().getTradedSpace() * 100)) / totalSpace;
            default:
                return ((double) ((getStorage().getGivenSpace() + getStorage().getBaseSpace()) * 100)) / totalSpace;
        }
    }

    public List<Purchase> getSortedItems() {
        ArrayList<Purchase> purchasesCopy = this.storage.getPurchasesCopy();
        Collections.sort(purchasesCopy, new TimeComparator(this));
        return purchasesCopy;
    }

    public SubscriptionInfo getRedeemer() {
        return this.redeemer;
    }

    public long getUsedSpace() {
        return this.storage.getFriendEarned();
    }

    public String getDisplayNameOf(ElementKey key) {
        // The cast throws ClassCastException if lookup returns an item of another type.
        return ((AbstractFileItem2) this.session.getSyncController().lookup(key)).getDisplayName();
    }

    public ViewerSettings getSettings() {
        return this.session.getRepository().getDialogSettings();
    }
}
