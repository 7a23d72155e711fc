/*
 * Tracks a rubber-band selection: begin opens it at a point, setEnd moves the opposite corner and
 * deactivate stops painting. paint draws only while the selection is active, filling on pass 0 and
 * outlining on pass 2.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A selection rectangle
 */
public class SelectionRectangle implements Painter {

	private boolean active = false;

	private int startX;

	private int startY;

	private int endX;

	private int endY;

	public void begin(int startX, int startY) {
		this.startX = startX;
		this.startY = startY;
		endX = startX;
		endY = startY;
		active = true;
	}

	public void deactivate() {
		active = false;
	}

	public boolean isActive() {
		return active;
	}

	public void setEnd(int endX, int endY) {
		this.endX = endX;
		this.endY = endY;
	}

    @Override
    public void paint(org.eclipse.swt.graphics.GC gc, int index, int offset, Rectangle entire, int which) {
        // Only passes 0 and 2 are expected, and the other arguments are ignored.
        assert which == 0 || which == 2;
    	
    	if (active) {
    		if (which == 0) {
    			fillSelection(gc, startX, startY, endX, endY);
    		}
    		if (which == 2) {
    			drawSelectionOutline(gc, startX, startY, endX, endY);
    		}
    	}
    }
    
	private void fillSelection(org.eclipse.swt.graphics.GC gc, int startX, int startY, int endX, int endY) {
		Color oldBg = gc.getBackground();
		gc.setBackground(FacadeApplication.getRootApp().getTheme().getPaleSky());
		gc.fillRoundRectangle(Math.min(startX, endX), Math.min(startY, endY),
				Math.abs(startX - endX), Math.abs(startY - endY), 0, 0);
		// The previous background is restored so that later painting on this GC keeps its colour.
		gc.setBackground(oldBg);
	}

	private void drawSelectionOutline(org.eclipse.swt.graphics.GC gc, int startX, int startY, int endX, int endY) {
		gc.setForeground(FacadeApplication.getRootApp().getTheme().getSkyAccent());
		gc.drawRoundRectangle(Math.min(startX, endX), Math.min(startY, endY),
				Math.abs(startX - endX), Math.abs(startY - endY), 0, 0);
	}

	/**
	 * Corners are normalised so a drag in any direction works: start (50,40) and end (20,70) give
	 * x 20, y 40, width 30, height 30.
	 */
	public Rectangle getBounds() {
		int x = Math.min(startX, endX);
		int y = Math.min(startY, endY);
		int width = Math.abs(startX - endX);
		int height = Math.abs(startY - endY);
		return new Rectangle(x, y, width, height);
	}

}
