/*
 * Preferences page for account storage. It reports the quota state of the node's managed session,
 * opens pricing or invite dialogs from link clicks, and redeems codes in the background.
 * redeemCode marks the page busy and hands the code to RedeemCodeTask on TaskExecutor.SHARED. That
 * task sets redeemError and clears redeeming from another thread, hence the volatile fields, and
 * then calls scheduleUpdate.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class StoragePropertiesPage extends PreferencesBase implements SelectionListener {
    private final StorageNode node;
    final ManagedSession storage;
    private final UserSession2 session;
    final StorageSubscriptionModel redeemer;
    volatile boolean redeeming;
    volatile UserException redeemError;

    public StoragePropertiesPage(UserSession2 session, StorageNode node, StorageSubscriptionModel subscriptionModel) throws ContentException {
        this.storage = node.getManagedSession();
        this.node = node;
        this.session = session;
        this.redeemer = subscriptionModel;
        this.redeeming = false;
        this.redeemError = null;
    }

    @Override
    public String getHelpId() {
        return ButtonStyles.increaseStorageUrl();
    }

    public void save() {
    }

    public String getTitle() {
        return Messages.getString("MyStoragePreferences.title");
    }

    public void redeemCode(String str) {
        this.redeeming = true;
        // Clearing the previous error before submitting means an old error is not reported while a
        // new code is being redeemed.
        this.redeemError = null;
        // Null or empty codes end at once with no error. The check is on the untrimmed text, so a
        // code of only spaces is still submitted and trimmed to "" in the task.
        if (str == null || str.length() == 0) {
            this.redeeming = false;
            scheduleUpdate();
            return;
        }
        TaskExecutor.SHARED.submit(new RedeemCodeTask(this, str));
    }

    public boolean isRedeeming() {
        return this.redeeming;
    }

    public UserException getRedeemError() {
        return this.redeemError;
    }

    public void widgetSelected(SelectionEvent selectionEvent) {
        // Dispatches on the event text: "buy" opens the pricing page for this node, "invite" opens
        // the invite dialog, and any other text is ignored. An invite ContentException is reported
        // as a UserException instead of thrown.
        if ("buy".equals(selectionEvent.text)) {
            FacadeApplication.getService(ImageLookup.class).launchUrl(selectionEvent.display, ButtonStyles.pricingUrl(this.node), false);
        } else if ("invite".equals(selectionEvent.text)) {
            try {
                FacadeApplication.getRootApp().showInviteDialog(selectionEvent.display.getActiveShell(), new InviteDialog(this.session, this.node));
            } catch (ContentException e) {
                FacadeApplication.getRootApp().reportError(new UserException(e));
            }
        }
    }

    public void widgetDefaultSelected(SelectionEvent selectionEvent) {
    }

    public AbstractQuota getStorage() {
        return this.storage.getState();
    }

    public StorageDetailsPage createDetailsPage() {
        return new StorageDetailsPage(this.session, this.storage, this.redeemer);
    }

    public boolean hasSharedStorage() {
        AbstractQuota greenMonsterState = getStorage();
        return greenMonsterState.hasSharedPurchase() || greenMonsterState.hasTradedPurchase();
    }

    public boolean hasPaidFeatures() {
        AbstractQuota greenMonsterState = getStorage();
        // Any quota type other than UserQuota counts as having no paid features, whatever its
        // purchases.
        if (!(greenMonsterState instanceof UserQuota)) {
            return false;
        }
        return greenMonsterState.hasSyncedPurchase() || greenMonsterState.hasSharedPurchase() || greenMonsterState.hasTradedPurchase() || greenMonsterState.hasSerialPurchase() || greenMonsterState.getSubscription() != null;
    }

    public SubscriptionInfo getRedeemer() {
        return this.redeemer;
    }
}
