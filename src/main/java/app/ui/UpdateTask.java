package app.ui;

/**
 * Applies a pending model change to the layout on the UI thread. Does
 * nothing once the layout has been disposed.
 */
class UpdateTask implements Runnable {
    final byte level;
    final ItemsLayout owner;

    UpdateTask(ItemsLayout owner, byte level) {
        this.owner = owner;
        this.level = level;
    }

    @Override
    public void run() {
        // skip if the layout has been disposed
        if (owner.itemList != null) {
            // The level is reset before the work is done, so requests made while it runs queue a
            // new task.
            owner.updateLevel = -1;
            if (level >= 2) {
                // Level 3 rebuilds and keeps the scroll position, level 2 rebuilds without keeping
                // it, level 1 relays out and 0 repaints.
                owner.refreshFromModel(level == 3);
            } else if (level == 1) {
                owner.layout();
            } else {
                owner.pane.refresh();
            }
        }
    }
}
