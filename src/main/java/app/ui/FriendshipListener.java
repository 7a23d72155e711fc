/*
 * Relation listener for one user session: a reset submits a FriendshipChangedTask through the
 * session's user data to refresh friend and group mounts, while single results are only logged.
 */
package app.ui;

class FriendshipListener implements ResultListener3 {

    final UserSession2 session;
    final VirtualFileSystem manager;

    FriendshipListener(VirtualFileSystem manager, UserSession2 session) {
        this.manager = manager;
        this.session = session;
    }

    @Override
    public void reset() {
        session.getUserData().submit(new FriendshipChangedTask(this));
    }

    @Override
    public void onResult(ElementKey element, Relation relation) {
        VirtualFileSystem.log.debug("Got notifyAdded event." + element + "; " + relation);

    }
}
