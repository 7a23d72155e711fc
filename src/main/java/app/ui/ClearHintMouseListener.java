/*
 * Clears the hint shown by the given ErrorDetail2 target as soon as any mouse button goes down on
 * the control this listens to.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class ClearHintMouseListener extends MouseAdapter {
	final DetailsView view;
	final ErrorDetail2 target;
	
	public ClearHintMouseListener(DetailsView view, ErrorDetail2 target) { this.view = view; this.target = target; }
	
	@Override 
	public void mouseDown(MouseEvent e) { target.setHint(null); }
}
