/*
 * Places an existing SWT composite as a renderer. paint shows or hides the control depending on
 * whether its bounds meet the client area, and draw moves it to the bounds shifted by the client
 * area's origin. Disposing the renderer also disposes the wrapped control.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * PlainItem wraps an already existing control and places it at the item's bounds.
 */
public class PlainItem extends BaseRenderer {

	private Composite control;
	
	/**
	 *
	 * @param control swt widget to wrap
	 */
	public PlainItem(Composite control) {
		// No ColorCache, so getOwner returns null for this renderer.
		super(null);
		this.control = control;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return control.getBounds().contains(x, y);
	}

	@Override
	public boolean paint(Composite composite, GC gc, Rectangle clientArea, boolean disabled) {
		try {
			// True only when the bounds meet the client area and the renderer is not disposed;
			// visibility is changed only when it differs.
			boolean wasVisible = super.paint(composite, gc, clientArea, disabled);
			if (wasVisible != control.getVisible()) {
				control.setVisible(wasVisible);
			}
			
			return wasVisible;
		} catch (SWTException e) {
			// A disposed control counts as not visible; any other SWT error is rethrown.
			if (e.code == SWT.ERROR_WIDGET_DISPOSED) {
				// the control may be disposed already
				return false;
			}
			throw e;
		}
	}

	@Override
	protected void draw(Composite composite, GC gc, Rectangle clientArea, int x, int y, boolean disabled) {
		// x and y are the bounds minus the client area's origin, e.g. bounds at (50, 300) with the
		// client area at y 200 place the control at (50, 100).
		Rectangle bounds = super.getBounds();
		Rectangle offsetBounds = new Rectangle(x, y, bounds.width, bounds.height);
		
		if (!offsetBounds.equals(control.getBounds())) {
			control.setBounds(offsetBounds);
		}
	}

	@Override
	public Point computeSize(int avalWidth, int avalHeight) {
		return control.computeSize(avalWidth, avalHeight);
	}

	@Override
	public int getHeight() { 
		return super.getBounds().height;
	}

	@Override
	public void setBounds(Rectangle bounds) {
		super.setBounds(bounds);
	}
	
	@Override
	public void dispose() {
		// The base dispose asserts it was not already disposed, so a second call fails when
		// assertions are enabled.
		super.dispose();
		control.dispose();
	}
}
