/*
 * Common read-only view over a group's quota, covering usage, plan and purchase data, with asQuota
 * returning the underlying AbstractQuota.
 */
package app.ui;

import java.util.List;

public interface QuotaGroup {

    public int getUsedTotal();

    public long getTotalSpace();

    public long getUsedSpace();
    public List<Purchase> getPurchaseList();
    public StoragePlan getSubscription();
    public ActivationCode getPlanCode();
    public AbstractQuota asQuota();
}
