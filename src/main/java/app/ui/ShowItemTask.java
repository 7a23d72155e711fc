/*
 * Runnable that scrolls the view's listener so the given item becomes visible.
 */
package app.ui;

class ShowItemTask implements Runnable {
    final FileView item;
    final GroupTreeController view;

    ShowItemTask(GroupTreeController view, FileView item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        ((GroupListView)view.getListener()).ensureVisible(item);
    }
}
