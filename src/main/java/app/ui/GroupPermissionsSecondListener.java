/*
 * Couples two buttons in one direction. On each selection event, if the first button is selected,
 * the second is forced on, so after such an event the second is never clear while the first is
 * set. When the first is clear, the second is left as it is.
 */
package app.ui;

import com.lanladex.presentation.dialog.group.GroupPermissionsPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public class GroupPermissionsSecondListener extends SelectionAdapter {
    final Button firstButton;
    final Button secondButton;
    final GroupPermissionsPane pane;

    public GroupPermissionsSecondListener(GroupPermissionsPane pane, Button firstButton, Button secondButton) {
        this.pane = pane;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (this.firstButton.getSelection()) {
            this.secondButton.setSelection(true);
        }
    }
}
