/*
 * Runnable that, when run, resets the selection of the view's listener, skipping the call while
 * the view has no listener.
 */
package app.ui;

class CloseViewTask implements Runnable {
    final GroupTreeController view;

    CloseViewTask(GroupTreeController view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getListener() != null) {
            view.getListener().resetSelection();
        }
    }
}
