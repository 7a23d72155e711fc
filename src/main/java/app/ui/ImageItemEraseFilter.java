/*
 * During EraseItem, clears the FOREGROUND bit for cells holding an image. The native draw then
 * skips them, and ImageCellPainter draws the image instead.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

class ImageItemEraseFilter implements Listener {
	final CheckableTable owner;

	ImageItemEraseFilter(CheckableTable cuntainer) {
		this.owner = cuntainer;
	}

	@Override
	public void handleEvent(Event evt) {
		if (((TableItem) evt.item).getImage(evt.index) != null) {
			evt.detail &= ~SWT.FOREGROUND;
		}
	}
}
