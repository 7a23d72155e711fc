/*
 * Couples two buttons in one direction. On each selection event, if the first button is not
 * selected, the second is cleared, so after such an event the second is never left set without the
 * first. When the first is selected, nothing changes.
 */
package app.ui;

import com.lanladex.presentation.dialog.group.GroupPermissionsPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public class GroupPermissionsFirstListener extends SelectionAdapter {
    final Button firstButton;
    final Button secondButton;
    final GroupPermissionsPane pane;

    public GroupPermissionsFirstListener(GroupPermissionsPane pane, Button firstButton, Button secondButton) {
        this.pane = pane;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (!this.firstButton.getSelection()) {
            this.secondButton.setSelection(false);
        }
    }
}
