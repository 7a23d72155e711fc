/*
 * Runs in the background to join each selected group, recording names in the summary's joined or
 * requested lists and notifying after each item. Groups that are not role-aware need a reason, so
 * the prompt and join run on the UI thread through JoinHeaderAction, which writes back through a
 * shared one-element array. After the loop it waits on the summary's tracker and marks the summary
 * finished. If any names were recorded, it asks the UI to open the user's groups section.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

class GroupJoinTask implements Runnable {
    final GroupSummaryFacade summary;
    final List items;

    GroupJoinTask(GroupSummaryFacade summary, List items) {
        this.summary = summary;
        this.items = items;
    }

    public void run() {
        for (Iterator i = items.iterator(); i.hasNext();) {
            FriendSearchRow item = (FriendSearchRow) i.next();
            Group2 group = null;
            String groupName = null;
            if (item.getModel() instanceof GroupCandidate) {
                GroupCandidate candidate = (GroupCandidate) item.getModel();
                try {
                    Group2 myGroup = candidate.getGroup();
                    // One-element holder that JoinHeaderAction clears to null on the UI thread
                    // when the prompt is aborted or the join fails. group is read back from it
                    // after syncExec returns.
                    final Group2[] account = new Group2[] {myGroup};
                    groupName = account[0].getNameString();
                    if (myGroup.isRoleAware()) {
                        myGroup.join(summary.tracker, null);
                        group = account[0];
                    }
                    else {
                        // must ask for a join request reason
                        FacadeApplication.syncExec(new JoinHeaderAction(this, groupName, myGroup, account));
                        group = account[0];
                    }
                    // A null group here means the join was abandoned, so no name is recorded.
                    // Otherwise the member group picks the list: a role-aware one goes to joined,
                    // any other to requested.
                    if (group != null) try {
                        if (candidate.getMemberGroup().isRoleAware()) {
                            synchronized(summary.joinedNames) {
                                summary.joinedNames.add(group.getNameString());
                            }
                        }
                        else {
                            synchronized(summary.requestedNames) {
                                summary.requestedNames.add(group.getNameString());
                            }
                        }
                    }
                    catch (ContentException ignored) {
                    }
                }
                catch (ContentException error) {
                    summary.tracker.onError(new UserException(error));
                }
            }
            else {
                // Items without a group candidate are still reported to the tracker, which was
                // sized to the whole list.
                summary.tracker.onError(null);
            }
            summary.notifyChanged();
        }
        // finalize processing
        try {
            // Blocks until the tracker completes. A UserException from it still marks the summary
            // finished and notifies listeners, while an interrupt restores the flag and leaves
            // finished unset.
            summary.tracker.await();
            summary.finished = true;
            if (!summary.requestedNames.isEmpty() || !summary.joinedNames.isEmpty()) {
                FacadeApplication.asyncExecWidget(
                    summary.context.getView().getControl(), new ShowMyGroupsAction(this));
            }
        }
        catch (UserException error) {
            summary.finished = true;
            summary.notifyChanged();
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
