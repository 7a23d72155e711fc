/*
 * Keeps the link text in step with the secret-link checkbox. When the box is checked, the field
 * shows the group's link; when it is unchecked, the field is set to an empty string.
 */
package app.ui;

import com.lanladex.presentation.dialog.group.GroupAccessPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class GroupAccessLinkSelectionListener extends SelectionAdapter {
    final GroupAccessPane pane;

    public GroupAccessLinkSelectionListener(GroupAccessPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        GroupAccessPane.linkTextOf(this.pane).setText(GroupAccessPane.secretLinkCheckBoxOf(this.pane).getSelection() ? GroupAccessPane.groupOf(this.pane).getLink() : "");
    }
}
