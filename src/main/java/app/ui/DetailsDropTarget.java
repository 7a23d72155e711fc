/*
 * Drop handler for the details view canvas: whatever the event and location, the drop position is
 * the model's current view state, and no drag feedback is drawn or cleared.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public class DetailsDropTarget extends AbstractDropHandler {

	final DetailsView view;

	public DetailsDropTarget(DetailsView view, Control browserCanvas) {
		super(browserCanvas);
		this.view = view;
	}

	@Override
	protected DropPosition<?> createDropData(DropTargetEvent e,
			Point location) {
		return DetailsView.getModel(view).getViewManager().getViewState();
	}

	@Override
	protected void clearFeedback() {
	}

}
