package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Drop handler that maps drop points to the items of an ItemsPane.
 */
public class ItemsDragSource extends AbstractDropHandler {

	private ItemsPane itemsPane;

	/**
	 * Creates a new drop handler for the given pane.
	 * 
	 * @param itemsPane
	 *            the ItemsPane whose items are drop targets
	 */
	public ItemsDragSource(ItemsPane itemsPane) {
		super(itemsPane.getComposite());
		this.itemsPane = itemsPane;
	}

	@Override
	protected DropPosition<?> createDropData(DropTargetEvent e, Point pointInCoordsOfNode) {
		// Returns the pane item under the drop point, which is given in the pane's coordinates.
		return itemsPane.findItemAt(pointInCoordsOfNode);
	}

	@Override
	protected void clearFeedback() {
		// A null point is passed to findItemAt to clear drop feedback, and its result is ignored.
		itemsPane.findItemAt((Point) null);
	}
}
