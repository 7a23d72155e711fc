/*
 * Paints the storage usage bar: a 26-pixel-high outline filled with the theme's light background,
 * then one gradient segment per storage kind, laid left to right in the order BASE, PURCHASE,
 * CODE, INVITE, TRADE, each starting where the previous one ended.
 */
package app.ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class UsageBarPainter implements PaintListener {
	final StorageDetailsPane pane;
	
	UsageBarPainter(StorageDetailsPane pane) {
		this.pane = pane;
	}

	@Override
	public void paintControl(PaintEvent e) {
		Color oldBg = e.gc.getBackground();
		e.gc.drawRectangle(new Rectangle(0, 0, e.width-1, 25));
		e.gc.setBackground(FacadeApplication.getRootApp().getTheme().getLightBackground());
		e.gc.fillRectangle(1, 1, e.width-3, 23);
		
		Point p = new Point(1, 0);
		p = drawSegment(e, p, StorageKind.BASE);
		p = drawSegment(e, p, StorageKind.PURCHASE);
		p = drawSegment(e, p, StorageKind.CODE);
		p = drawSegment(e, p, StorageKind.INVITE);
		p = drawSegment(e, p, StorageKind.TRADE);
		e.gc.setBackground(oldBg);
	}

	private Point drawSegment(PaintEvent e, Point p, StorageKind kind) {
		int w = 0;
		{
			// Width is the kind's usage percent of the inner width, e.g. a 404-pixel control at
			// 25% gives round(400 * 25 / 100) = 100 pixels.
			w = Math.round((float) ((e.width-4) * pane.getModel().getUsagePercent(kind) / 100.0));
			if (w > 0) {
				if (p.x < 0) {
					w = w - Math.abs(p.x) - 1;
					p.x = 1; // ensure first free segment starts at left edge
				}
				
				Color oldFg = e.gc.getForeground();
				Color oldBg = e.gc.getBackground();
				e.gc.setBackground(pane.getColor(kind, false));
				e.gc.setForeground(pane.getColor(kind, true));
				e.gc.fillGradientRectangle(p.x + 1, p.y + 2, w, 22, true);
				e.gc.setForeground(oldFg);
				e.gc.setBackground(oldBg);
			}
		}	
		
		// Advances by w, so a kind with zero width leaves the position unchanged for the next one.
		return new Point(p.x + w, p.y);
		
	}
	
	
}
