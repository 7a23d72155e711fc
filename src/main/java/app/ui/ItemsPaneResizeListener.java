/*
 * Passes each resize of the pane to the canvas with the pane's new size so it can lay itself out
 * again; moves are ignored.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

public class ItemsPaneResizeListener implements ControlListener {
	final ItemsPane pane;
	public ItemsPaneResizeListener(ItemsPane pane) { 
		this.pane = pane; 
	}

	public void controlMoved(ControlEvent e) { 

	}

	public void controlResized(ControlEvent e) { 
		pane.getCanvas().onResize(pane.getSize());
	}

}
