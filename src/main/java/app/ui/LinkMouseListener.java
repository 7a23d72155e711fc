/*
 * Mouse listener that, when a button is released over its widget, asks the ImageLookup service to
 * remove the image for the action's link.
 */
package app.ui;

import com.lanladex.presentation.dialog.dialog.DeleteUserAccountCheckPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

public class LinkMouseListener extends MouseAdapter {
	final BlockingAction link;
	final DeleteUserAccountCheckPane pane;

	public LinkMouseListener(final DeleteUserAccountCheckPane pane, final BlockingAction link) {
		super();
		this.pane = pane;
		this.link = link;
	}

	@Override
	public void mouseUp(final MouseEvent mouseEvent) {
		// Display.getCurrent() returns the display of the calling thread, which during a mouse
		// event is the UI thread.
		FacadeApplication.<ImageLookup>getService(ImageLookup.class).removeImage(Display.getCurrent(), this.link.getLink());
	}
}
