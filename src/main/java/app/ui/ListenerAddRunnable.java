/*
 * Appends a listener to the owner's pending feedback array, creating the array on first use. If a
 * browser context exists, its listener, cast to MenuProvider, is passed to dispatchPending.
 */
package app.ui;

class ListenerAddRunnable implements Runnable {

    final EventSink2 listener;

    final DialogManager owner;

    ListenerAddRunnable(DialogManager owner, EventSink2 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (owner.pendingFeedbacks == null)
            owner.pendingFeedbacks = (new EventSink2[] { listener });
        else {
            // The array grows by one per call, and a destination one slot longer is supplied for
            // the result.
            owner.pendingFeedbacks = ArrayUtil.append(owner.pendingFeedbacks, listener,
                    new EventSink2[owner.pendingFeedbacks.length + 1]);
        }
        BrowserContext actionbarContext = owner.getBrowserContext();
        if (actionbarContext != null)
            owner.dispatchPending((MenuProvider) actionbarContext.getListener());
    }
}
