/*
 * Collects the outcome of joining the selected groups and turns it into the summary text for the
 * wizard's last page. process clears earlier results, sizes a fresh tracker to the candidate count
 * and hands the work to a GroupJoinTask on the shared executor. That task fills the name lists
 * from another thread while getSummary reads them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class GroupSummaryFacade extends PaneBinding {
    final BrowserContext context;
    /**
     * GroupJoinTask writes to these inside synchronized blocks on each list; getSummary locks them
     * only while iterating.
     */
    final List<String> joinedNames, requestedNames;
    CompletionLatch2 tracker;
    boolean finished; // set once all candidates have been processed

    public GroupSummaryFacade(BrowserContext context) {
        this.context = context;
        joinedNames = new ArrayList<String>();
        requestedNames = new ArrayList<String>();
        finished = false;
    }

    public void process(List<FriendSearchRow> candidates) {
        joinedNames.clear();
        requestedNames.clear();
        finished = false;
        // One tracker slot per candidate, replacing any tracker from an earlier run.
        tracker = new CompletionLatch2(candidates.size());
        TaskExecutor.SHARED.submit(new GroupJoinTask(this, candidates));
    }

    public void populateView(ActionItem header) {
        header.setDescription(Messages.getString("FindGroupsWizardSearchSummaryFacade.subtitle"));
    }

    /**
     * Return the summary of the search for prompting the user.
     */
    public String getSummary() throws UserException {
        // Before any name is recorded, the text depends on finished: the initial message while
        // running, and the no-result message once done.
        if (joinedNames.size() + requestedNames.size() == 0) {
            if (finished) {
                return Messages.getString("FindGroupsWizardSearchSummaryFacade.noresult");
            }
            else {
                return Messages.getString("FindGroupsWizardSearchSummaryFacade.initMsg");
            }
        }
        String res = "";
        // Example: joined [A, B] and requested [C] gives the joined-count line followed by A and B
        // on tab-indented lines, then a blank line, then the single-request line for C.
        if (joinedNames.size() == 1) {
            res += Messages.getString("FindGroupsWizardSearchSummaryFacade.joined1group", joinedNames.get(0));
        }
        else if (joinedNames.size() > 1) {
            res += Messages.getString("FindGroupsWizardSearchSummaryFacade.joined", joinedNames.size());
            synchronized(joinedNames) {
                for(String groupName : joinedNames) res += "\n\t" + groupName;
            }
        }
        if (requestedNames.size() > 0) {
            if (joinedNames.size() > 0) res += "\n\n";
            if (requestedNames.size() == 1) {
                res += Messages.getString("ViewFileStatus.JoinGroupWithRequest", requestedNames.get(0));
            }
            else {
                res += Messages.getString("FindGroupsWizardSearchSummaryFacade.requested", requestedNames.size());
                synchronized(requestedNames) {
                    for(String groupName : requestedNames) res += "\n\t" + groupName;
                }
            }
        }
        // tracker.check runs only after processing has finished.
        if (finished) tracker.check();
        return res;
    }

}
