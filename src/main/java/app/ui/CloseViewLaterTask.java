/*
 * Runnable that, when run, asks the view's listener to reset its selection, and does nothing while
 * no listener is set.
 */
package app.ui;

class CloseViewLaterTask implements Runnable {
    final GroupTreeController view;

    CloseViewLaterTask(GroupTreeController view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getListener() != null) {
            view.getListener().resetSelection();
        }
    }
}
