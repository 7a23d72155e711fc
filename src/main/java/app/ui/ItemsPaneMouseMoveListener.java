/*
 * On each mouse move, exactly one of three things happens. An active selection box is extended and
 * the pane reselects. Otherwise a pending dragging flag is cleared. Otherwise the cursor switches
 * between a hand over items and the default cursor elsewhere.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Hooked up to update the cursor for/while hovering over items. 
 */
public class ItemsPaneMouseMoveListener implements MouseMoveListener {

	final ItemsPane pane; 
	/**
	 * The cursor last applied, so setCursor is called only when the hover state changes; null
	 * means the default cursor.
	 */
	private Cursor lastCursor;
	public ItemsPaneMouseMoveListener(ItemsPane browser) {
		pane = browser; 
	}

	public void mouseMove(MouseEvent e) {

		Rectangle visibleArea = pane.getVisibleArea(); 

		if (ItemsPane.selectionBoxOf(pane).isActive()) {
			// update selection box  
			ItemsPane.selectionBoxOf(pane).setEnd(e.x, e.y);
			Rectangle xbox = ItemsPane.selectionBoxOf(pane).getBounds();
			// Reselects every item inside the box, then redraws so the box and the new selection
			// show.
			pane.getCanvas().selectInRect(xbox, visibleArea, true);
			pane.redraw();
		} 
		else if (ItemsPane.isDraggingOf(pane)) {
			// reset the drag state
			ItemsPane.setDragging(pane, false);
		} 
		else {        
			Cursor cursor = null; 
			if (ItemsPane.hasItemAt(pane, e.x, e.y)) {
				cursor = pane.getDisplay().getSystemCursor(SWT.CURSOR_HAND);
			}
			if (cursor != lastCursor) {
				pane.setCursor(cursor); 
				lastCursor = cursor;
			}
		}      
	}
}
