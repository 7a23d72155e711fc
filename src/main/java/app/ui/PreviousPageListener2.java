/*
 * Moves the owning WelcomeDialog back one page on mouse release. currentIndex is decremented
 * first, so updateContent already sees the new page index.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PreviousPageListener2 extends MouseAdapter{
	final WelcomeDialog owner;

	PreviousPageListener2(WelcomeDialog welcomeDialog) {
		this.owner = welcomeDialog;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		owner.currentIndex--;
		owner.updateContent();
	}
}
