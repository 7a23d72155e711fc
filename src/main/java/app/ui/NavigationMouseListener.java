/*
 * Runs the view's primary command for mouse button 4 and its secondary command for button 5, on
 * release only, passing the modifier state, when the command is enabled; other buttons are
 * ignored.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class NavigationMouseListener extends MouseAdapter {
	
	final DetailsView owner;

	public NavigationMouseListener(DetailsView view) {
		this.owner = view;
	}
	
	@Override
	public void mouseUp(MouseEvent event) {
		if(event.button == 4 /* back */) {
			if(DetailsView.getPrimaryCommand(owner).isEnabled())
				DetailsView.getPrimaryCommand(owner).executeAction(event.stateMask);
		} else if(event.button == 5 /* forward */) {
			if(DetailsView.getSecondaryCommand(owner).isEnabled())
				DetailsView.getSecondaryCommand(owner).executeAction(event.stateMask);
		}
	}
}
