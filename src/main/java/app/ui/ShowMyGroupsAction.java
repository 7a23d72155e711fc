/*
 * Opens the my-groups section of the browser. GroupJoinTask posts it to the UI once a group was
 * joined or requested.
 */
package app.ui;

class ShowMyGroupsAction implements Runnable {
    final GroupJoinTask task;

    ShowMyGroupsAction(GroupJoinTask task) {
        this.task = task;
    }

    public void run() {
        task.summary.context.getViewManager().getBrowserState().openSection(HomeSection.MY_GROUPS);
    }
}
