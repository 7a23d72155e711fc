/*
 * Runs on the UI thread for a group that needs a reason: it prompts for the reason text and joins
 * with it, reporting to the summary's tracker. On abort or a content error, it clears the shared
 * holder so GroupJoinTask records no name. It then reports to the tracker: null for an abort, or a
 * wrapped UserException otherwise.
 */
package app.ui;

class JoinHeaderAction implements Runnable { // used to read out text from UI
    final String groupName;
    final Group2 group;
    final Group2[] account;
    final GroupJoinTask task; 

    JoinHeaderAction(GroupJoinTask task, String groupName, Group2 group, Group2[] account) {
        this.task = task;
        this.groupName = groupName;
        this.group = group;
        this.account = account;
    }

    public void run() {
        try {
            String reason = FacadeApplication.getRootApp().promptText(
                null, 
                Messages.getString("GroupJoinGroupHeaderAction.1", groupName),
                Messages.getString("GroupJoinGroupHeaderAction.why", groupName),
                "");
            group.join(task.summary.tracker, reason);
        }
        catch (TaskAbortException abort) {
            account[0] = null;
            task.summary.tracker.onError(null);
        }
        catch (ContentException error) {
            task.summary.tracker.onError(new UserException(error));
            account[0] = null;
        }
    }
}
