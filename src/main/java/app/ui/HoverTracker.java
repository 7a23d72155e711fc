/*
 * Forwards each mouse-move position, in the listening control's coordinates, to updateCursorOf so
 * the details view can refresh its cursor while hovering.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

public class HoverTracker implements MouseMoveListener {

	public HoverTracker(DetailsView view) {
		super();
		this.owner = view;
	}

	final DetailsView owner;
	
	@Override
	public void mouseMove(MouseEvent e) {

		DetailsView.updateCursorOf(owner, new Point(e.x, e.y));
		
	}
}
