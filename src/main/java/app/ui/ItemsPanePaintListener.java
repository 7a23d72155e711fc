package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * hooked up to repaint the pane's content whenever a repaint request is received 
 */
public class ItemsPanePaintListener implements PaintListener {

	final ItemsPane pane;
	public ItemsPanePaintListener(ItemsPane itemsPane) { 
		this.pane = itemsPane; 
	}

	/**
	 * Layers are painted first so the arrow drawn afterwards stays on top of them.
	 */
	public void paintControl(PaintEvent e) {
		Rectangle visibleArea = pane.getVisibleArea(); 
		ItemsPane.layersOf(pane).paintAll(e.gc, e.x, e.y, visibleArea);	
		// draw an arrow at the right edge while the side panel is hidden
		if (!ItemsPane.sessionOf(pane).getListener2().isVisible()) {
			Rectangle bounds = pane.getBounds();
			// Keeps the arrow clear of a visible vertical scrollbar, with 3 extra pixels in view
			// mode 2; no inset when the bar is hidden.
			int vb = pane.getVerticalBar().isVisible() ? pane.getVerticalBar().getSize().x + (FacadeApplication.getService(Preferences.class).getLevel() == 2 ? 3:0) : 0;
			int cx = bounds.x + bounds.width - vb;
            int cy = bounds.y + bounds.height / 2;
            WidgetFactory.drawArrow(e.gc, cx -7, cy - 15, 1 << 14); 			
		}
	}
}
