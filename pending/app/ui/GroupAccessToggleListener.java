package app.ui;

import com.lanladex.presentation.dialog.group.GroupAccessPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class GroupAccessToggleListener extends SelectionAdapter {
    final GroupAccessPane pane;

    public GroupAccessToggleListener(GroupAccessPane pane2) {
        this.pane = pane2;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // A link is created once, on the first toggle, and reused on every later one.
        if (!GroupAccessPane.getLinkModel(this.pane).isLinkCreated()) {
            GroupAccessPane.getLinkModel(this.pane).createLink();
            GroupAccessPane.getLinkText(this.pane).setText(GroupAccessPane.getLinkModel(this.pane).getLink());
        }
        GroupAccessPane.setLinkEnabled(this.pane, GroupAccessPane.getAccessCheckbox(this.pane).getSelection());
    }
}
