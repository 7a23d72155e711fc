/*
 * Keeps three painter slots and paints them in slot order, each given its slot index, after
 * setting the system font; nothing is drawn on a disposed GC.
 */
package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class LayerManager {
	/**
	 * Fixed at three slots; setPainter with an index outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final Painter[] painters = new Painter[3];

	public void setPainter(Painter painter, int i) {
		painters[i] = painter;
	}
	
	public void paintAll(GC gc, int x, int y, Rectangle clRect) {
		if (!gc.isDisposed()) {
			 
			int i = 0;
			
			gc.setFont(FontRegistry.getInstance().getSystemFont());
			
			// each painter receives its layer index
			for (Painter painter : painters) {
				painter.paint(gc, x, y, clRect, i++);
			}
		}
	}

}
