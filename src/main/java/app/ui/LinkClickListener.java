/*
 * Turns a plain single left click on a group row's link text into the group's action, run through
 * GroupClickTask once the system double-click time has passed. RowPainter stores the link hotspot
 * on each row as "link" data relative to the name cell; both mouse handlers shift a copy of it by
 * that cell's origin and test the pointer against it. mouseDown arms on a hit, and mouseUp
 * re-tests, records the row's "group" data in pendingGroup, schedules the task, then disarms.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.TableItem;

public class LinkClickListener extends MouseAdapter {

	final DetailsView owner;
	boolean armed = false;
	TreeNode2 pendingGroup = null;
	
	public LinkClickListener(DetailsView view) {
		super();
		this.owner = view;
	}
	
	@Override
	public void mouseDown(MouseEvent event) {
		
		// A press with any modifier never arms.
		if( (event.stateMask & SWT.MODIFIER_MASK) != 0 ) {
			armed = false;
			return;
		}
		
		Point point = new Point(event.x, event.y);
		TableItem item = DetailsView.getTable(owner).getItem(point);
		
		if(item != null) {
			
			Rectangle temp = (Rectangle)item.getData("link");
			
			// map the stored hotspot into table coordinates
			if(temp != null) {
				int column = DetailsView.getColumnWidthOf(owner, FileColumn.NAME);
				// If the name column is absent, the hotspot is tested unshifted.
				if(column != -1) {
					Rectangle bounds = item.getBounds(column);
					// Copied first so that shifting x and y leaves the rectangle stored on the row
					// unchanged. Example: hotspot x 120 in a cell starting at x 200 is tested at
					// 320.
					temp = new Rectangle(temp.x, temp.y, temp.width, temp.height);
					temp.x += bounds.x;
					temp.y += bounds.y;
				}
			}
			
			if(temp != null && temp.contains(point)) {
				armed = true;
			} else {
				armed = false;
				pendingGroup = null;
			}
		}
	}
	
	@Override
	public void mouseUp(MouseEvent event) {
		
		if(armed) {
			
			if(event.button == 1 && event.count == 1) {	
				
				Point point = new Point(event.x, event.y);
				TableItem item = DetailsView.getTable(owner).getItem(point);
				
				if(item != null) {
					
					Rectangle temp = (Rectangle)item.getData("link");
					
					if(temp != null) {
						int column = DetailsView.getColumnWidthOf(owner, FileColumn.NAME);
						if(column != -1) {
							Rectangle bounds = item.getBounds(column);
							temp = new Rectangle(temp.x, temp.y, temp.width, temp.height);
							temp.x += bounds.x;
							temp.y += bounds.y;
						}
					}
					
					if(temp != null && temp.contains(point)) {
						
						pendingGroup = (TreeNode2)item.getData("group");
						
						// Scheduling the same Runnable instance again resets its timer rather than
						// queuing a second run.
						owner.getDisplay().timerExec(owner.getDisplay().getDoubleClickTime(), doubleClickTask);					
						
					}
				}
			}
		} else {
			pendingGroup = null;
		}
		
		armed = false;
	}
	
	/*
	 * Runs the group action only after the system's double-click time has elapsed.
	 */
	private final Runnable doubleClickTask = new GroupClickTask(this);
}
