/*
 * Hit test for the transfer table. It maps a point to a file view only when the point falls inside
 * column 0 of a row whose data is a DownloadItem with a non-null holder. Every other case yields
 * null.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

public class TransferItemHitTester extends NewsOverlayFacade {
    final TransferWindowPane pane;

    public TransferItemHitTester(final TransferWindowPane pane, final Control control) {
        super(control);
        this.pane = pane;
    }

    @Override
    public Pair<FileView<?>, FileColumn> hitTest(final int x, final int y) {
        // SWT throws on access to a disposed widget, so the disposed case returns null before
        // getItem is called.
        if (TransferWindowPane.getTable(pane).isDisposed()) {
            return null;
        }
        TableItem item = TransferWindowPane.getTable(pane).getItem(new Point(x, y));
        if (item != null) {
            Object data = item.getData();
            if (data instanceof DownloadItem) {
                PreviewNode preview = ((DownloadItem)data).getHolder();
                if (preview != null && item.getBounds(0).contains(x, y)) {
                    return new Pair<FileView<?>, FileColumn>(preview, FileColumn.NAME);
                }
            }
        }
        return null;
    }
}
