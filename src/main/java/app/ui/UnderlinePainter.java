package app.ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Draws a one pixel separator line along the bottom edge of every control attached to it.
 */
public class UnderlinePainter implements PaintListener {
	private final Color color;

	public UnderlinePainter(Color color) {
		this.color = color;
	}

	public void attach(Control control) {
		control.addPaintListener(this);
	}

	public void paintControl(PaintEvent e) {
		Point size = ((Control) e.widget).getSize();
		e.gc.setForeground(color);
		e.gc.drawLine(0, size.y - 1, size.x, size.y - 1);
	}
}
