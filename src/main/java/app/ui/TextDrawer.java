/*
 * Centres text in a width using the system font, dropping one character at a time and appending
 * ".." until it fits, and returns the text height.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;

public class TextDrawer {

	public static int drawCenteredTruncated(org.eclipse.swt.graphics.GC gc, int x, int y, int width, String text) {

		gc.setFont(FontRegistry.getInstance().getSystemFont());
		Point extent = gc.stringExtent(text);
		if (width < extent.x) {
			// try truncation:
			while (width < extent.x && text.length() > 0) {
				text = text.substring(0, text.length() - 1);
				extent = gc.stringExtent(text + "..");
			}
			text += "..";
		}

		// When truncated, extent includes the "..", so centring uses the width actually drawn.
		int offsetX = (width - extent.x) / 2;

		gc.setFont(FontRegistry.getInstance().getSystemFont());
		gc.drawText(text, x + offsetX, y, true);

		return extent.y;
	}

}
