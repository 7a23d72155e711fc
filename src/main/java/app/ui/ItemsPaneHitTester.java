/*
 * Maps a point in the host control to the item and column under it for the overlay. Returns null
 * when the canvas is missing, disposed or has no layout strategy, or when no item cell is under
 * the point.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class ItemsPaneHitTester extends NewsOverlayFacade { 

	final ItemsPane pane; 

	public ItemsPaneHitTester(ItemsPane browserComp, Control hitTestHost) {
		super(hitTestHost);

		pane = browserComp;
	}

	@Override
	public Pair<FileView<?>, FileColumn> hitTest(int x, int y) {

		if (pane.getCanvas() == null ||                
				pane.getCanvas().isDisposed()                  ||                
				pane.getCanvas().getLayoutStrategy() == null) {
			return null; 
		}


		Rectangle visibleArea = pane.getVisibleArea();

		BaseRenderer itemRenderer = pane.getCanvas().itemAt(x, y, visibleArea);
		if (itemRenderer instanceof AbstractItemRenderer) {

			// itemAt works in view coordinates, while hitCell needs content coordinates, so the
			// visible area's scroll origin is added first.
			FileColumn column = ((AbstractItemRenderer) itemRenderer).hitCell(x + visibleArea.x, y + visibleArea.y);
			if (column != null) {
				return new Pair<FileView<?>, FileColumn>(((AbstractItemRenderer) itemRenderer).getItem(), column);
			}
		} 
		return null;

	}



}
