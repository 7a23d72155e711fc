/*
 * Handles EraseItem events for the sync table and, for the upload progress column only, stops SWT
 * from drawing the cell's own text so the painter can draw it instead. Other columns pass through
 * unchanged.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class TableEventFilter implements Listener {
    final SyncTableView owner;

    TableEventFilter(SyncTableView view) {
        owner = view;
    }

    @Override
    public void handleEvent(Event event) {
        TableColumn[] columns = owner.table.getColumns();
        // A missing event or column array is logged and the event is left as it is.
        if (event == null || columns == null) {
            SyncTableView.log.error((new StringBuilder())
                    .append("@jdoe null pointer in BackupOverviewTable event handler: event=")
                    .append(event).append(" columns=").append(columns).toString());
            return;
        }
        // An index past the last column is ignored.
        if (columns.length > event.index) {
            if (columns[event.index] == null || columns[event.index].getData() == null) {
                SyncTableView.log.error((new StringBuilder())
                        .append("@jdoe null pointer in BackupOverviewTable event handler: columns[event.index]=")
                        .append(columns[event.index])
                        .append(" columns[event.index].getData()=")
                        .append(columns[event.index].getData()).toString());
                return;
            }
            // The mask 0xffffffef keeps every bit except 16, which is SWT.FOREGROUND.
            if (((SyncColumn) columns[event.index].getData()).getSortKey() == SyncOverviewColumn.UPLOAD_PROGRESS) {
                // clear the foreground flag so the cell text is painted by hand
                event.detail &= 0xffffffef;
            }
        }
    }
}
