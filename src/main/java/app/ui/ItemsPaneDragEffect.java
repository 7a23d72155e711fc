/*
 * Builds the semi-transparent picture shown under the cursor while items of the pane are dragged,
 * choosing its style from the preference level read at drag start. dragStart releases any image
 * left from an earlier drag, asks the provider for the dragged renderers and paints either a
 * stacked or a spread picture. dragFinished releases the image again. The image field is the state
 * shared between the two callbacks.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ItemsPaneDragEffect extends DragSourceEffect  {

	private final ItemsProvider provider;
	/**
	 * Holds the image handed to the event so it can be disposed on the next dragStart or in
	 * dragFinished; null when no image was made.
	 */
	private Image dragSourceImage = null;

	public ItemsPaneDragEffect(ItemsProvider provider) {

		// The provider's composite is the control this effect is attached to.
		super(provider.getComposite());

		this.provider = provider;
	}

	@Override
	public void dragFinished(DragSourceEvent e) {
		if (dragSourceImage != null) dragSourceImage.dispose();
		dragSourceImage = null;
	}

	@Override
	public void dragStart(DragSourceEvent e) {

		if (dragSourceImage != null) dragSourceImage.dispose();
		dragSourceImage = null;
		AbstractItemRenderer[] items = provider.getActions();
		if (items != null && items.length > 0)   {
			// Level 1 gives the spread image, level 2 gives no image, and any other value gives
			// the stacked image.
			byte mode = FacadeApplication.getService(Preferences.class).getLevel();
			switch (mode) {

			case 1:
				dragSourceImage = createSpreadImage(e, items);
				break;
			case 2:
				// no image
				break;
			default:
				dragSourceImage = createStackedImage(e, items);
				break;
			}
		}
		else {
			dragSourceImage = null;
		}
		// A null image leaves the platform's default drag feedback in place.
		e.image = dragSourceImage;

	}

	private Image createStackedImage(DragSourceEvent e, AbstractItemRenderer[] items) {

		// The bounds start at the origin and grow by union with each item's size, so they end up
		// as the widest width by the tallest height; for example, items of 80x20 and 60x30 give
		// 80x30.
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		for (AbstractItemRenderer renderer : items) {
			Point renderSize = renderer.computeSize(0, 0);
			bounds.add(new Rectangle(0, 0, renderSize.x, renderer.getHeight()));
		}

		// Returning null here avoids creating a zero-sized image, which SWT rejects.
		if (bounds.height <= 0 || bounds.width <= 0) {
			return null; 
		}

		// The cursor sits centred horizontally and at five sevenths of the height; for example,
		// 80x30 gives offsets 40 and 21.
		e.offsetX = bounds.width / 2;
		e.offsetY = bounds.height * 5 / 7;

		Image image = new Image(e.display, bounds);
		GC gc = new GC(image);
		gc.setFont(FontRegistry.getInstance().getSystemFont());

		int off_x = 3, off_y = 1; 

		// At most four items are drawn, at indices 3 down to 0, so item 0 is painted last and ends
		// up on top.
		int topItemId = items.length - 1;
		if (topItemId > 3) topItemId = 3;

		// paint stacked (pseudo 3d)
		items[0].paintStatic(gc, bounds, off_x, off_y, true, false, false);
		do {
			items[topItemId].paintStatic(gc, bounds, off_x, off_y, false, false, false);
		} while (--topItemId >= 0);            

		// Number text:
		String numlbl = Integer.toString(items.length);
		Point dims = gc.stringExtent(numlbl);
		// The count badge is the text extent plus 5 pixels, widened to at least a square, centred
		// horizontally and placed a third of the way down the spare height.
		Rectangle circle = new Rectangle(0, 0, dims.x + 5, dims.y + 5);
		if (circle.width < circle.height)
			circle.width = circle.height;
		circle.x = (bounds.width - circle.width) / 2;
		circle.y = (bounds.height - circle.height) / 3;

		Color fg = new Color(e.display, 50, 100, 250);
		gc.setBackground(fg);
		Color bg = new Color(e.display, 0, 0, 150);
		gc.setForeground(bg);
		gc.fillGradientRectangle(circle.x + 1, circle.y + 1, circle.width - 1, circle.height - 1, true);
		gc.setForeground(e.display.getSystemColor(SWT.COLOR_WHITE));
		gc.drawRoundRectangle(circle.x, circle.y, circle.width, circle.height, 5, 5);
		gc.drawText(numlbl, circle.x + 1 + (circle.width - dims.x) / 2, circle.y + 1 + (circle.height - dims.y) / 2, true);


		// make transparent
		ImageData imgdata = image.getImageData();
		// Alpha 150 out of 255 applies to the whole image; a new Image is built from that data,
		// and the opaque image, both colours and the GC are then disposed.
		imgdata.alpha = 150;
		Image xImage = new Image(e.display, imgdata);
		image.dispose();
		fg.dispose();
		bg.dispose();
		gc.dispose();

		return xImage; 

	}

	private Image createSpreadImage(DragSourceEvent e, AbstractItemRenderer[] items) {

		// The union starts at the first item's real position, so the picture keeps the items'
		// on-screen arrangement and the gaps between them.
		Rectangle firstBounds = items[0].getBounds();
		Rectangle bounds = new Rectangle(  firstBounds.x,  firstBounds.y,  0, 0);
		for (AbstractItemRenderer renderer : items) {
			Point renderSize = renderer.computeSize(0, 0);
			Rectangle ibounds = renderer.getBounds();
			bounds.add(new Rectangle(ibounds.x, ibounds.y, renderSize.x, renderer.getHeight()));
		}

		if (bounds.height <= 0 || bounds.width <= 0) {
			return null; 
		}

		e.offsetX = bounds.width / 2;
		e.offsetY = bounds.height / 2;
		Image image = new Image(e.display, bounds);
		GC gc = new GC(image);
		gc.setFont(FontRegistry.getInstance().getSystemFont());
		// Shifting the origin makes each item paint at its offset within the union plus 3 and 1
		// pixels, the same padding the stacked image uses.
		bounds.x-=3;
		bounds.y--;
		for (AbstractItemRenderer renderer : items) {
			Rectangle ibounds = renderer.getBounds();
			renderer.paintStatic(gc, bounds,  ibounds.x - bounds.x, ibounds.y - bounds.y, true, true, true);
		}
		// make slightly transparent
		ImageData imgdata = image.getImageData();
		imgdata.alpha = 150;
		Image xImage = new Image(e.display, imgdata);
		image.dispose();
		gc.dispose();              

		return xImage; 
	}
}
