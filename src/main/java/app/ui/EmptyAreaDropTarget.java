/*
 * Drop handler whose target is always the browser model's view state, whatever the pointer
 * position or event, and which draws no feedback.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public class EmptyAreaDropTarget extends AbstractDropHandler {

	public EmptyAreaDropTarget(DetailsView view, Control control) {
		// Uses the one-argument base constructor, whereas DetailsDropTarget2 also passes a
		// file-transfer flag.
		super(control);
		this.owner = view;
	}

	final DetailsView owner;

	@Override
	protected void clearFeedback() {
		// nothing to clear in this implementation
	}

	@Override
	protected DropPosition<?> createDropData(DropTargetEvent event, Point site) {

		return DetailsView.getBrowserModel(owner).getViewState();
	}
}
