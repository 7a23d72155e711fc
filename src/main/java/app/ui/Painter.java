/*
 * Callback that draws one layer at an origin and clip rect, given its layer index.
 */
package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public interface Painter {
	void paint(GC gc, int x, int y, Rectangle clRect, int i);
}
