/*
 * Turns a drop over the details table into a DropPosition: the row node under the pointer, or the
 * browser model's view state when no row is hit. No drop feedback is drawn.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

public class DetailsDropTarget2 extends AbstractDropHandler {

	public DetailsDropTarget2(DetailsView view, Control control, boolean useFileTransfer) {
		super(control, useFileTransfer);
		this.owner = view;
	}

	final DetailsView owner;

	@Override
	protected void clearFeedback() {

		// currently nothing
	}

	@Override
	protected DropPosition<?> createDropData(DropTargetEvent event, Point site) {

		// event.item is the table row under the drop point, or null over empty space.
		TableItem item = (TableItem)event.item;
		if(item != null) {
			int index = DetailsView.getTable(owner).indexOf(item);

			List<ListNode> items = DetailsView.getRowsOf(owner);

			// Table rows past the end of the row list have no node, so no drop position is given.
			if(index < items.size()) {
				return (DropPosition<?>)items.get(index);
			} else {
				return null;
			}

		} else {

			return DetailsView.getBrowserModel(owner).getViewState();
		}
	}

	@Override
	protected void redraw() {

		/*
		 * no visual feedback is drawn for drop targets
		 */
	}
}
