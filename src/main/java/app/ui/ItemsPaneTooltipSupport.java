/*
 * Gives the tooltip popup its data and placement for the first selected item. getTipData returns
 * that item's local content when it is a FileNode2. getTipOffset places the tip just below the
 * item's renderer in view coordinates, and getTipGap reports the renderer's width. Both placement
 * methods fall back to zero when the canvas has no renderer for the item.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class ItemsPaneTooltipSupport extends TipPopupBase {

	final ItemsPane pane;
	final GroupTreeController model; 
	
	public ItemsPaneTooltipSupport(ItemsPane browserComp, Control tipRegion, int xOffset, GroupTreeController model) {
		
		super(tipRegion,xOffset);
		pane = browserComp; 
		this.model = model; 
	}
	
	@Override
	protected  FileNode2 getTipData() {
		
		if (pane.isDisposed()	||
				model.getSelection().isEmpty()) {
			return null; 
		}
		FileView<?> first = model.getSelection().getFirst();
		try{
		   // Reading the local item can throw ContentException; that case yields no tip instead of
		   // propagating.
		   return first != null  && first.getLocalItem() instanceof FileNode2 ? (FileNode2) first.getLocalItem():null;
		}catch (ContentException e) {
			return null; 
		}
	}
	
	@Override
	protected Point getTipOffset() {
		
		FileView<?> selectedItem = model.getSelection().getFirst();
		AbstractItemRenderer renderer = pane.getCanvas().findSelectable(selectedItem);		
		if (renderer != null) {
			Rectangle rendererBounds = renderer.getBounds();
			Rectangle visibleArea = pane.getVisibleArea();
			// Renderer bounds are in content coordinates, so subtracting the visible origin
			// converts them, and adding the height puts the tip below; for example, bounds
			// (10,200,50,20) with the view at (0,150) give (10,70).
			return new Point(rendererBounds.x - visibleArea.x, rendererBounds.y - visibleArea.y + rendererBounds.height); 
		}
		else{
			return new Point(0, 0); 
		}
		
	}
	
	@Override
	protected int getTipGap() {
		FileView<?> selectedItem = model.getSelection().getFirst();

		AbstractItemRenderer renderer = pane.getCanvas().findSelectable(selectedItem);

		return renderer != null ? renderer.getBounds().width : 0; 
	}

}
