package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Renderer for objects in some ItemsPane. The object doesn't have to be a FileItem or folder
 */
public abstract class BaseRenderer {

	private ColorCache owner;
	private Rectangle bounds;
	private boolean disposed;
	
	/**
	 * Initialize a new BaseRenderer
	 */
	public BaseRenderer(ColorCache owner) {
		this.owner = owner;
		this.disposed = false;
	}
	
	/**
	 * Return the owner
	 * 
	 * @return the owner
	 */
	protected ColorCache getOwner() {
		return owner;
	}
	
	/**
	 * set the bounds of the Item 
	 * 
	 * @param bounds
	 */
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}
	
	/**
	 * setBounds must have been called before paint or intersects. SWT's Rectangle.intersects
	 * rejects a null argument.
	 */
	private boolean intersectsBounds(Rectangle bounds) {
		return bounds.intersects(this.bounds);
	}
	
	/**
	 * Returns true only when something was drawn. A disposed renderer never draws.
	 */
	public boolean paint(Composite composite, GC gc, Rectangle clientArea, boolean disabled) {
		boolean result = false;
		if(intersectsBounds(clientArea) && !disposed) {
			// draw receives the position relative to the visible area. For example, bounds at
			// (120,300) with the client area at (0,250) give x=120, y=50.
			draw(composite, gc, clientArea, this.bounds.x - clientArea.x, this.bounds.y - clientArea.y, disabled);
			result = true;
		}
		return result;
	}
	
	/**
	 * Draw the item in the given gc on the given location at the given area of
	 * the composite
	 * 
	 * @param composite
	 * @param gc
	 * @param clientArea
	 * @param x
	 * @param y
	 * @param disabled
	 */
	protected abstract void draw(Composite composite, GC gc, Rectangle clientArea, int x, int y, boolean disabled);

	/**
	 * does the Item intersect the given Rectangle?
	 * 
	 * @param r
	 * @return true if it intersects
	 */
	public boolean intersects(Rectangle r) {
		return bounds.intersects(r);
	}
	
	/**
	 * An item's bounds are the bounds it would take if the full ItemsPane would be visible
	 *
	 * @return the bounds of the Item
	 */
	public Rectangle getBounds() {
		return bounds;
	}
	
	/**
	 * Calculate the size of this renderer.
	 * 
	 * @param avalWidth
	 *            the maximum available width
	 * @param avalHeight
	 *            the maximum available height
	 * @return the size
	 */
	public abstract Point computeSize(int avalWidth, int avalHeight);

	/**
	 * Calculates the pixel-height of this renderer.
	 * 
	 * @return the pixel-height
	 */
	public abstract int getHeight();

	/** 
	 * Does nothing by default.
	 */
	public void onExit() {
	}
	
	/** 
	 * contains the item the point (x|y) ?
	 * 
	 * @param x
	 * @param y
	 * @return true if it contained
	 */
	abstract public boolean containsPoint(int x, int y);

    public void onClick(ItemsPane pane, Rectangle item, int x, int y) {
    }

    /** 
     * returns whether the given coordinates hit an interactive area of the Item.
     * 
     * @param x
     * @param y
     * @return true if it's a hit, false otherwise
     */
    public boolean isHoverTarget(int x, int y) {
        return false;
    }
    
	public boolean isDisposed() {
		return disposed;
	}

    public boolean isFocusable() {
        return true;
    }

    /**
     * Whether a flow layout may start a new row before this item when it does not fit.
     */
    public boolean isWrapAllowed() {
        return true;
    }

    public void dispose() {
    	// dispose may be called only once, and with assertions enabled a second call fails.
    	assert !disposed;
    	disposed = true;
    }
    
	/**
	 * Called with the current row layout. The default ignores it.
	 */
	public void onUpdate(RowMetrics givenRowLayout) {
	}
}
