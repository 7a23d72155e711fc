/*
 * Listenable blocking task that works out which warning to show before an account is deleted.
 * perform hands the task to the account's user-data executor. There, run loads the subscription
 * details, sets the result, message and blocking flag, and finally notifies listeners, whether or
 * not loading failed. Until a result exists, the task reports done and blocking with a default
 * message.
 */
package app.ui;

/**
 * A blocking action that retrieves the subscription information in a worker
 * thread.
 * 
 */
public class DeleteAccountTask extends ListenableTask implements Runnable {

    final DeleteAccountFacade facade;
    private Boolean cachedResult = null;
    private UserException failure;
    private String message = Messages.getString("DeleteUserAccountFacade.12");
    private boolean blocking = true;

    /**
     * Creates the action; the subscription information is loaded in the
     * background by {@link #perform()}.
     * 
     * @param facade
     */
    protected DeleteAccountTask(DeleteAccountFacade facade) {
        super(facade);
        this.facade = facade;
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    @Override
    public boolean isDone() {
        // Gives true both before any result and when a subscription was found. Only a finished
        // load that finds no subscription gives false.
        return cachedResult == null ? true : cachedResult.booleanValue();
    }

    @Override
    public void perform() {
        if (cachedResult == null)
        {
            facade.account.getUserData().execute(this);
        }
    }

    @Override
    public String getMessage() {
        return message;
    }


    protected void loadSubscriptionInfo() {
        try {
            SubscriptionInfo uo = new StorageSubscriptionModel(facade.account,
                    facade.user.getStorageNode().getFolderQuota(), facade.user.getStorageNode());
            cachedResult = uo.hasSubscription();
            // A subscription whose plan amount is zero or less clears the blocking flag. Without a
            // subscription, blocking keeps its previous value.
            if (cachedResult) {
                // With a subscription, confirmation is needed only if the plan amount is above
                // zero.
                blocking = uo.getPlan().getAmount() > 0;
            }
            if (cachedResult) {
                message = Messages.getString("DeleteUserAccountFacade.13") + uo.getNextChargeDate();
            } else {
                message = Messages.getString("StorageDetails.noSubscription");
            }
        } catch (ContentException e) {
            failure = new UserException(e);
        }
    }

    @Override
    public void run() {
        try {
            loadSubscriptionInfo();
        } catch (Exception e) {
            failure = new UserException(e);
            message = e.getMessage();
            cachedResult = true;
        } finally {
            notifyListeners();
        }
    }

    @Override
    public String getLink() {
        return ButtonStyles.cancelSubscriptionUrl();
    }
}
