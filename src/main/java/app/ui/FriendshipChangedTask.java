/*
 * Runnable that logs the event, then has the listener's VirtualFileSystem recount friends and
 * groups and update their mounts.
 */
package app.ui;

class FriendshipChangedTask implements Runnable {

    final FriendshipListener manager;

    FriendshipChangedTask(FriendshipListener manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        VirtualFileSystem.log.debug("Got friendship changed event.");
        manager.manager.refreshFriendsAndGroups();
    }

}
