/*
 * Turns finished transactions into a log line on success and a user-facing error on failure. A
 * storage quota failure instead opens the buy and trade dialog for the logged-in session, and
 * falls back to an error report when there is no session.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transaction notifier that logs successful completion. In case of errors, the failure is
 * reported to the user.
 */
public class TransactionNotifier implements ResultHandler {
	private final static Logger log = LoggerFactory.getLogger(TransactionNotifier.class);
	private DialogPresenter dialogs;

	public TransactionNotifier(DialogPresenter dialogs) {
		this.dialogs = dialogs;
        // Checked only when assertions are enabled; without them, a null presenter is kept and
        // fails at the first dialog call.
        assert this.dialogs != null;
    }

	@Override
	public void handleCompletion(Transaction transaction) {
        log.info(Messages.getString("FacadeApplication.completed", transaction));
	}

	@Override
	public void handleEvent(Transaction transaction, ServiceException failure) {
        Throwable cause = failure.getCause();
        // Only the direct cause is inspected, so a StorageQuotaException wrapped one level deeper
        // takes the generic branch.
        if (cause instanceof StorageQuotaException ) {
            try {
                dialogs.showBuyTrade(null, new BuyTradeFacade(dialogs.getContext().getUserSession()), false);
            } catch (NotLoggedInException e) {
                assert transaction.getName() != null : "transaction.getName() == null";
                String userExMessage = Messages.getString("TransactionNotifier.failed", transaction.getName());
                String desc = transaction.getDescription();
                // With a description, that text is formatted through the same failed message as
                // the name; without one, the formatted name is used for both message and
                // description.
                if (desc == null) {
                    desc = userExMessage;
                } else {
                    desc = Messages.getString("TransactionNotifier.failed", desc);
                }
                UserException userEx = new UserException(userExMessage, desc, failure);
                // The not-logged-in exception is attached as a sub-exception, so the report
                // carries both the transaction failure and the missing session.
                userEx.addSubException(new UserException("Not log in exception",
                        "You're not logged in !", e));
                dialogs.reportError(userEx);
            }
        } else {
            // Like the assert above, this only runs with assertions enabled. A null name reaches
            // Messages unchecked otherwise.
            assert transaction.getName() != null : "transaction.getName() == null";

            String userExMessage = Messages.getString("TransactionNotifier.failed", transaction.getName());
            String desc = transaction.getDescription();
            if (desc == null) {
                desc = userExMessage;
            } else {
                desc = Messages.getString("TransactionNotifier.failed", desc);
            }
            UserException userEx = new UserException(userExMessage,
                    desc, failure);

            dialogs.reportError(userEx);
        }
	}
}
