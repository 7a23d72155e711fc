package app.ui;

import com.lanladex.presentation.dialog.company.CompanyGroupsPane;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Row height listener to increase the row height on a table.
 *
 */
public class RowHeightListener implements Listener {

    final CompanyGroupsPane pane;

    public RowHeightListener(final CompanyGroupsPane pane) {
        this.pane = pane;
    }

    @Override
    public void handleEvent(final Event event) {
        // Fixes each measured row at 25 pixels.
        event.height = 25;
    }
}
