package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the account's requests to join groups that admit members on request, and notes each
 * request in the account room's request log.
 */
public class MembershipManager {
    private static final Logger log = LoggerFactory.getLogger(MembershipManager.class);

    private final UserSession session;

    public MembershipManager(UserSession session) {
        this.session = session;
    }

    public void sendJoinRequest(ResultHandler listener, KeyPair group, String message) {
        Room account = session.getAccount();
        Transaction request = new GrantAccessTransaction(account, group.getElement(), message, true);
        if (listener != null) request.setListener(listener);
        request.registerNonBlocking();
        account.getRequestLog().add(group);
        log.debug("Join request for {} sent", group);
    }

    /**
     * A failed request is logged and leaves the account room's request log, so that it can be
     * sent again.
     */
    public void handleFailure(Transaction request, ServiceException failure) {
        log.warn("Request {} failed", request, failure);
        if (request instanceof GrantAccessTransaction) {
            final ElementKey target = ((GrantAccessTransaction) request).getOwnerId();
            session.getAccount().getRequestLog().removeIf(pair -> pair.getElement().equals(target));
        }
    }
}
