/*
 * Runs the owning pane's search whenever its widget is selected, for example when a button is
 * pressed.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAdapter extends SelectionAdapter {

    final FindGroupsPane owner;

    SelectAdapter(FindGroupsPane owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.owner.runSearch();
    }
}
