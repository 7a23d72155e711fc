/*
 * Runnable that, when run, passes the stored MetaStore to the coordinator's climbAll.
 */
package app.ui;

final class ReplyTask implements Runnable {
    private final ClimbCoordinator l;
    private final MetaStore msg;

    public ReplyTask(ClimbCoordinator l, MetaStore msg) {
        this.l = l;
        this.msg = msg;
    }

    @Override
    public void run() {
        l.climbAll(msg);
    }
}
