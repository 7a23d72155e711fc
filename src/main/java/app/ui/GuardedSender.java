/*
 * Batches key pairs like its base class, but drops each add call unless the session's privacy
 * settings flag is set.
 */
package app.ui;

class GuardedSender extends LinkBatcher {
    final UserSession2 owner;

    GuardedSender(UserSession2 session, Connection connection, AccessProvider child) {
        super(connection, child);

        owner = session;
    }

    /**
     * only adds the entries when security is enabled
     */
    @Override
    public synchronized void add(KeyPair... entries) {
        if (owner.serviceContext.getSyncState().getPrivacySettings().isFlag())
            super.add(entries);
    }
}
