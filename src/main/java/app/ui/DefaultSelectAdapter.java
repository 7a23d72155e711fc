/*
 * Runs the owning pane's search on a default selection, such as Enter in a text field; plain
 * selection events are ignored.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DefaultSelectAdapter extends SelectionAdapter {

    final FindGroupsPane owner;

    DefaultSelectAdapter(FindGroupsPane owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        this.owner.runSearch();
    }
}
