/*
 * Detects a plain single left click on a row's favorite cell and, after the system double-click
 * time, runs a FavoriteToggleTask built on this listener. mouseDown arms only when an unmodified
 * press lands inside the cell; mouseUp tests the same cell again, stores the row's "file" data in
 * pendingFile and schedules the task, then always disarms.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

public class FavoriteClickListener extends MouseAdapter {

	final DetailsView owner; 
	boolean armed = false;
	ListNode pendingFile = null;
	
	public FavoriteClickListener(DetailsView view) {
		super();
		this.owner = view;
	}
	
	@Override
	public void mouseDown(MouseEvent event) {
		
		// Any modifier key cancels, so a modified press never arms.
		if( (event.stateMask & SWT.MODIFIER_MASK) != 0 ) {
			armed = false;
			return;
		}
		
		Point point = new Point(event.x, event.y);
		TableItem item = DetailsView.getTable(owner).getItem(point);
		
		if(item != null) {
			// The returned value is used as a column index, and -1 means the favorite column is
			// not present.
			int column = DetailsView.getColumnWidthOf(owner, FileColumn.FAVORITE);
			if(column != -1) {
				if(item.getBounds(column).contains(point)) {
					armed = true;
				} else {
					armed = false;
					pendingFile = null;
				}
			} else {
				armed = false;
				pendingFile = null;
			}
		}
	}
	
	@Override
	public void mouseUp(MouseEvent event) {
		
		if(armed) {
			
			// Only a left-button release with click count 1 schedules the task; the second release
			// of a double-click arrives with count 2 and clears pendingFile instead.
			if(event.button == 1 && event.count == 1) {

				Point point = new Point(event.x, event.y);
				TableItem item = DetailsView.getTable(owner).getItem(point);
				
				if(item != null) {
					int column = DetailsView.getColumnWidthOf(owner, FileColumn.FAVORITE);
					if(column != -1) {
						if(item.getBounds(column).contains(point)) {

							pendingFile = (ListNode)item.getData("file");
							
							// run the action once the double-click time has elapsed
							if(pendingFile != null) {
								owner.getDisplay().timerExec(owner.getDisplay().getDoubleClickTime(), doubleClickTask);					
							}
						}
					}
				}
				
			} else {
				pendingFile = null;
			}
			
		} else {
			pendingFile = null;
		}
		
		armed = false;
	}
	
	private final Runnable doubleClickTask = new FavoriteToggleTask(this);
}
