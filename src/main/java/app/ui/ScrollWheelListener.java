/*
 * Defers the supplied scroll task by 50 milliseconds on each wheel event; because timerExec
 * reschedules an already queued Runnable, a burst of wheel events runs it once, 50 ms after the
 * last.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Display;

public class ScrollWheelListener implements MouseWheelListener {
	
	final DetailsView owner;	
	final Display display;
	final Runnable scrollTask;
	
	public ScrollWheelListener(DetailsView view, Display disp, Runnable runnable) {
		this.owner = view;
		this.display = disp;
		this.scrollTask = runnable;
	}
	
	@Override
	public void mouseScrolled(MouseEvent event) {
		/*
		 * run the scroll task after a short delay
		 */
		display.timerExec(50, scrollTask);				
	}
}
