/*
 * The group is fixed at construction and passed with the pane to the static requestDelete on each
 * selection. The event's own data is not read, so each group needs its own listener instance.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyGroupsPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Asks the pane to delete the group this listener was created for.
 */
public class GroupSelectionListener extends SelectionAdapter {

    final Group2 selection;
    final CompanyGroupsPane pane;

    public GroupSelectionListener(final CompanyGroupsPane pane, final Group2 selection) {
        this.pane = pane;
        this.selection = selection;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        CompanyGroupsPane.requestDelete(this.pane, this.selection);
    }
}
