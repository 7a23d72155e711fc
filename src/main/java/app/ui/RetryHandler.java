/*
 * A scheduled callback for a group element. On each result, an owner that has roles and is
 * readable now is marked pendingCheck and has its access checked with the callback; otherwise
 * unlocking is retried through its host and root node, and the callback is told the owner is
 * finished if that throws. onLoaded takes the same path with an attempt count of zero.
 */
package app.ui;

class RetryHandler implements Scheduled {
    final ProgressListener callback;
    final GroupElement owner;

    RetryHandler(GroupElement owner, ProgressListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(int attemptCount) {
        if (owner.hasRoles() && owner.isReadableNow()) {
            // The flag is set before checkAccessWith runs, so it is already true during the check.
            owner.pendingCheck = true;
            owner.checkAccessWith(callback);
            return;
        }
        try {
            owner.unlockThrough(owner.getHost(), owner.getRootNode(), new GroupCallbackAdapter(this));
        } catch (ElementException e) {
            callback.onFinished(owner);
        }
    }

    @Override
    public void onLoaded() {
        onResult(0);
    }
}
