/*
 * Draws the upload progress cells by hand on PaintItem, after TableEventFilter has stopped SWT
 * from drawing their text. It shows a running label while the row's backup is processing and a
 * dash otherwise.
 */
package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

class UploadProgressPainter implements Listener {
    final SyncTableView owner;

    UploadProgressPainter(SyncTableView view) {
        owner = view;
    }

    @Override
    public void handleEvent(Event event) {
        TableColumn[] columns     = owner.table.getColumns();
        SyncColumn    data        = (SyncColumn) columns[event.index].getData();
        if (data == null) return;
        if (columns.length > event.index && data.getSortKey() == SyncOverviewColumn.UPLOAD_PROGRESS) {
            GC        gc        = event.gc;
            TableItem tableitem = (TableItem) event.item;
            if (tableitem.getData() instanceof SyncOverviewItem) {
                if (((SyncOverviewItem) tableitem.getData()).getBackup().isProcessing()) {
                    String s1 = Messages.getString("ViewFile.running");
                    // The text is centred vertically: with a 20-pixel row and 14-pixel text it
                    // starts 3 pixels below event.y. The true flag draws it transparently over the
                    // row background.
                    gc.drawText(s1, event.x, event.y + (event.height - gc.stringExtent(s1).y) / 2, true);
                } else {
                    String s = "-";
                    gc.drawText(s, event.x, event.y + (event.height - gc.stringExtent(s).y) / 2, true);
                }
            }
        }
    }
}
