/*
 * Lays out at most one child control, sizing it to fill the composite's client area; the reported
 * preferred size is the child's own, or 0 by 0 when no child is set.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class SingleChildLayout extends Layout {
	
	private Control child = null;

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flush) {
		if (this.child != null) {
			return this.child.computeSize(wHint, hHint);
		} else {
			return new Point(0, 0);
		}
	}

	@Override
	protected void layout(Composite composite, boolean flush) {
		if (this.child != null) {
			Rectangle rectangle = composite.getClientArea();
			this.child.setBounds(rectangle);
			this.child.setVisible(true);
		}
	}
	
	/**
	 * Replacing the content hides the old child at once; the new one is shown only on the next
	 * layout pass, and passing the current child again does nothing.
	 */
	public void setContent(Control newContent) {
		if (newContent != this.child) {
			if (this.child != null) {
				this.child.setVisible(false);
			}
			this.child = newContent;
		}
	}
}
