/*
 * Runnable that rebuilds the view's items with the given visibility flag.
 */
package app.ui;

class SetVisibleTask implements Runnable {
    final boolean visible;
    final GroupTreeController view;

    SetVisibleTask(GroupTreeController view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        view.rebuildItems(visible);
    }
}
