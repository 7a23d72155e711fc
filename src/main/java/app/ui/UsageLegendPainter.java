/*
 * Paints the legend under the usage bar: for base (base plus bonus space), purchased, code and
 * invitation storage, draws a box in that kind's base colour followed by a localized size label.
 * Base is skipped when its size is zero, the others when their size is not positive. Each
 * drawLabel call returns the position for the next entry, so entries flow left to right and wrap
 * to a row 20 pixels lower when an entry would pass the control width.
 */
package app.ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints the usage bar legend.
 */
class UsageLegendPainter implements PaintListener {
	final StorageDetailsPane pane;
	
	UsageLegendPainter(StorageDetailsPane pane) {
		this.pane = pane;
	}

	@Override
	public void paintControl(PaintEvent e) {
		Point p = new Point(0, 0);
		
		{
			long size = pane.getModel().getStorage().getBaseSpace() + pane.getModel().getStorage().getBonusSpace();
			if (size != 0) {
				String text = Messages.getString("StorageDetails.base", Formatter.formatSize(size));
				p = drawLabel(e, p, text, pane.getColor(StorageKind.BASE, false));
			}
		}
		{
			long size = pane.getModel().getStorage().getCategoryTwoTotal();
			if (size > 0) {
				String text = Messages.getString("StorageDetails.purchased", Formatter.formatSize(size));
				p = drawLabel(e, p, text, pane.getColor(StorageKind.PURCHASE, false));
			}
		}
		{
			long size = pane.getModel().getStorage().getCategoryOneUse();
			if (size > 0) {
				String text = Messages.getString("StorageDetails.codes", Formatter.formatSize(size));
				p = drawLabel(e, p, text, pane.getColor(StorageKind.CODE, false));
			}
		}
		{
			long size = pane.getModel().getStorage().getExtraSpace();
			if (size > 0) {
				String text = Messages.getString("StorageDetails.invitations", Formatter.formatSize(size));
				p = drawLabel(e, p, text, pane.getColor(StorageKind.INVITE, false));
			}
		}
	}

	private Point drawLabel(PaintEvent e, Point p, String text, Color color) {
		final int TEXT_OFFSET = 5;
		Point size = e.gc.textExtent(text);
		int x = p.x;
		int y = p.y;
		// the colour box is sized after the text height
		int bw = size.y - 5;
		int bh = size.y - 5;
		// Right edge of this entry, e.g. at x = 0 with text 60 by 15 pixels the box is 10 wide and
		// w = 0 + 10 + 5 + 60 = 75.
		int w = x + bw + TEXT_OFFSET + size.x;	
		if (w > e.width) {
			x = 0;
			w = bw + size.x;	
			y = y + 20;
		}
		e.gc.drawRectangle(new Rectangle(x, y + 2, bw, bh));
		e.gc.setBackground(color);
		e.gc.fillRectangle(x + 2, y + 4, bw - 3, bh - 3);
		e.gc.drawText(text, x + bw + TEXT_OFFSET, y, true);
		// The next entry starts ten pixels after this one's right edge, e.g. at 85 in the example
		// above.
		return new Point(w + TEXT_OFFSET * 2, y);
	}
}
