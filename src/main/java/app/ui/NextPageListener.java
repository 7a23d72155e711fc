/*
 * Moves the owning WelcomeDialog forward one page on mouse release by incrementing its
 * currentIndex and then asking it to redraw through updateContent.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class NextPageListener extends MouseAdapter {
	final WelcomeDialog owner;

	NextPageListener(WelcomeDialog welcomeDialog) {
		this.owner = welcomeDialog;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		owner.currentIndex++;
		owner.updateContent();
	}
}
