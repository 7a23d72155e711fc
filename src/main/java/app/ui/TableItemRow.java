/*
 * Binds one DownloadItem to one row of an SWT table: the constructor clears the item's listener,
 * registers this row, creates the TableItem and fills it, and refresh2 copies the item's column
 * values into the row again on each call. Text columns are set directly; image columns that are
 * not 16 by 16 are drawn into a centered 16 by 16 copy that this row owns and disposes.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import java.util.HashMap;
import java.util.Map;

public class TableItemRow implements DownloadItemHandle {
    private DownloadItem source;
    private TableItem item;
    private final Table table;
    /**
     * Per column, the scaled copy currently shown and the dispose listener that would free it;
     * both are replaced together on each refresh of that column.
     */
    private final Map<Integer, Image> scaledImages = new HashMap<>();
    private final Map<Integer, ImageDisposeListener3> scaledListeners = new HashMap<>();

    public TableItemRow(Table table, DownloadItem source) {
        this.table = table;
        this.source = source;
        source.clearListener();
        source.setListener(this);
        this.item = new TableItem(table, SWT.NONE);
        this.item.setData(source);
        this.refresh2();
    }

    @Override
    public boolean isDisposed() {
        return this.item.isDisposed();
    }

    @Override
    public void refresh2() {
        // Does nothing once either the row or the source is disposed.
        if (!this.isDisposed() && !this.source.isDisposed()) {
            Object[] columns = this.source.getColumns();
            // Source column i fills row column i; values that are neither String nor Image are
            // skipped.
            for (int i = 0; i < columns.length; ++i) {
                Object obj = columns[i];
                if (obj instanceof String) {
                    this.item.setText(i, (String) obj);
                } else if (obj instanceof Image) {
                    Image image = (Image) obj;
                    // The old copy is taken out first but disposed only after the new image is
                    // set, so the row never shows a disposed image.
                    Image previous = this.scaledImages.remove(i);
                    ImageDisposeListener3 previousListener = this.scaledListeners.remove(i);
                    Rectangle bounds = image.getBounds();
                    // scale icons that are not 16x16 into a centered 16x16 copy
                    if ((bounds.height != 16 || bounds.width != 16) && bounds.width > 2 && bounds.height > 2) {
                        Image scaled = new Image(image.getDevice(), 16, 16);
                        GC gc = new GC(scaled);
                        // Shrinks by the larger ratio but never enlarges, e.g. a 32 by 24 icon
                        // gives max 2 and is drawn 16 by 12 at offset (0, 2), while an 8 by 8 icon
                        // keeps its size at offset (4, 4).
                        float max = Math.max(Math.max(bounds.height / 16.0f, bounds.width / 16.0f), 1.0f);
                        int width = (int) (bounds.width / max);
                        int height = (int) (bounds.height / max);
                        gc.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, (16 - width) / 2, (16 - height) / 2, width, height);
                        gc.dispose();
                        image = scaled;
                        // The copy lives until the table item is disposed or a later refresh replaces it.
                        ImageDisposeListener3 listener = new ImageDisposeListener3(this, scaled);
                        this.item.addDisposeListener(listener);
                        this.scaledImages.put(i, scaled);
                        this.scaledListeners.put(i, listener);
                    }
                    this.item.setImage(i, image);
                    if (previous != null) {
                        // The previous copy's listener is detached before the copy is disposed, so
                        // disposing the item later does not dispose it a second time.
                        this.item.removeDisposeListener(previousListener);
                        previous.dispose();
                    }
                }
            }
        }
    }

    @Override
    public Control getControl() {
        return this.table;
    }
}
