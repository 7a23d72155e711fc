/*
 * Draws a 16-pixel icon for a child item at the column and row given by the item's position, with
 * the item's count centred below it, and runs the item's action when activated. paint stores the
 * drawn top edge in drawY and hitTest reads it, so hit tests only line up once a paint has run.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class CountedIcon {

	private int x;

	private int y;

	private int drawY;

	private int width;

	private int height;

	private Child item;

	private CountedIcon(Child countedItem, int x, int y, int width, int height) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.item = countedItem;
	}

	public CountedIcon(Child countedItem, int[] columns, int[] rows) {
		this(countedItem, columns[countedItem.getPos()], rows[countedItem
				.getPos()], 16, 16);
	}

	public void paint(org.eclipse.swt.graphics.GC gc, int leadInset, int trailInset, int topInset,
			boolean focused) {
		if (item.isEnabled(focused, false)) {
			Image image = item.getImage();
			if (image != null) {
				// The icon's top is clamped to at most 16 pixels above topInset.
				drawY = Math.min(y, topInset - 16);

				gc.drawImage(image, leadInset + x - 3, drawY + trailInset);

				int count = item.getCount();
				if (count > 0) {

					String countString = Integer.toString(count);

					Point point = gc.textExtent(countString);

					if (FacadeApplication.getService(Preferences.class).getLevel() == 1) {
						leadInset--;
					}
					int textY = trailInset + drawY + image.getBounds().height;
					// Centres the count under the 16-pixel icon: leadInset + x - 3 + 8 is the icon's
					// middle.
					gc.drawText(countString, leadInset + x - 3 + 8 - point.x / 2,
							textY + (x == 0 ? 0 : 1), true);
				}
			}
		}
	}

	public FileColumn getCell() {
		return item.getType();
	}

	public boolean hitTest(int currX, int currY, boolean focused) {

		// These coordinates leave out the insets that paint adds, and they use the same 3-pixel
		// shift as the drawn icon.
		if (currX > x - 3 && currY > drawY && currX < x + width - 3
				&& currY < drawY + height) {
			if (item.isEnabled(focused, true) && item.getImage()!=null) {
				return true;
			}
		}
		return false;
	}

	public void activate() {
		item.run();
	}

}
