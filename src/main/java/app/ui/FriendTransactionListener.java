/*
 * Handles the outcome of a grant-access transaction. A failure goes to the session's membership
 * manager. A completion is only logged, choosing the noEffect message when isDone is true.
 * handleCompletion casts the request, so any type other than GrantAccessTransaction throws
 * ClassCastException.
 */
package app.ui;

class FriendTransactionListener implements ResultHandler {

    final UserSession session;

    /**
     * Creates a new instance
     */
    FriendTransactionListener(UserSession session) {
        this.session = session;
    }

    @Override
    public void handleEvent(Transaction clientTx, ServiceException e) {
        MembershipManager acc = session.getMembershipManager();
        acc.handleFailure(clientTx, e);
    }

    @Override
    public void handleCompletion(Transaction request) {
        GrantAccessTransaction clientTx = (GrantAccessTransaction) request;
        if (clientTx.isDone()) {
            UserSession.log
                .info(Messages.getString("ElementSession.AddFriendTransaction.completed.noEffect", request));
        } else {
            UserSession.log.info(Messages.getString("ElementSession.AddFriendTransaction.completed", request));
        }
    }

}
