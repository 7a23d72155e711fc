/*
 * Shows a member list made of the current user's id followed by the ids of all contacts' members,
 * in a dialog built for the parent context.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ShowGroupMembersAction extends MenuAction {
    @Override
    public MenuAction bindContext(BrowserContext origin, ViewContext selection) {
        return super.init(origin, ActionIdentifiers.SHOW_GROUP_MEMBERS, selection);
    }

    @Override
    protected void performAction(FileSelection data, int accelerator) {
        List memberList = new ArrayList<>();
        // The own id is added first, so the list is never empty even when the contacts lookup
        // fails.
        memberList.add(getSession().getUser().getId());
        try {
            memberList.addAll(getSession().getNodeSpace().getContacts().getAllMemberIds());
        } catch (ContentException e) {
            // show the list with the own entry only
        }
        FacadeApplication.getRootApp().showDialogRequest(getShell(), new DialogRequest(new MemberList(getParentContext(), memberList)));
    }

    @Override
    public ImageSource getChildren() {
        return new ResourceIcon("actions/person.gif");
    }
}
