/*
 * Disposes one image when the widget it is attached to is disposed; TableItemRow attaches one to
 * its table item for each scaled icon copy it creates.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

class ImageDisposeListener3 implements DisposeListener {
    final Image image;
    final TableItemRow row;

    ImageDisposeListener3(TableItemRow tableItemRow, Image image) {
        this.row = tableItemRow;
        this.image = image;
    }

    @Override
    public void widgetDisposed(DisposeEvent disposeEvent) {
        this.image.dispose();
    }
}
