/*
 * Draws a cell's image itself during PaintItem. The image is centred vertically in the row and
 * offset horizontally as if centred in a 16-pixel slot.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

class ImageCellPainter implements Listener {
	final CheckableTable owner;

	ImageCellPainter(CheckableTable cuntainer) {
		this.owner = cuntainer;
	}

	@Override
	public void handleEvent(Event evt) {
		TableItem item = (TableItem) evt.item;
		Image image = item.getImage(evt.index);
		if (image != null) {
			Rectangle bounds = image.getBounds();

			// For example, a 10-pixel image gives 3, and images wider than 16 get 0. Level 2 moves
			// the image left by the offset, and other levels move it right.
			int offset = (16 - bounds.width) / 2;
			offset = offset < 0 ? 0 : offset;

			int imageX = evt.x;

			Preferences preferences = FacadeApplication
					.getService(Preferences.class);
			if (preferences.getLevel() == 2) {
				imageX -= offset;
			} else {
				imageX += offset;
			}
			int imageY = evt.y + (evt.height - bounds.height) / 2;
			evt.gc.drawImage(image, imageX, imageY);
		}
	}
}
