/*
 * On each selection, creates a password for the group if none is set yet and shows the resulting
 * link. It then enables or disables the pane's controls to match the secret-link checkbox. The
 * link is read after createPassword, so it reflects the new password.
 */
package app.ui;

import com.lanladex.presentation.dialog.group.GroupAccessPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class GroupAccessToggleListener extends SelectionAdapter {
    final GroupAccessPane pane;

    public GroupAccessToggleListener(GroupAccessPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (!GroupAccessPane.groupOf(this.pane).hasPasswordSet()) {
            GroupAccessPane.groupOf(this.pane).createPassword();
            GroupAccessPane.linkTextOf(this.pane).setText(GroupAccessPane.groupOf(this.pane).getLink());
        }
        GroupAccessPane.enableControls(this.pane, GroupAccessPane.secretLinkCheckBoxOf(this.pane).getSelection());
    }
}
