/*
 * Draws one list item as a 128-pixel-wide tile, with the icon area on top, a wrapped label below
 * it and an ItemOverlayPainter action bar over the icon column. onUpdate must run before any
 * painting or hit test, because metrics supplies the icon height and the cell height and stays
 * null until then. Each hit test turns pane coordinates into cell-local ones by subtracting the
 * getBounds origin. It then checks the icon column, the centred label area or the action bar. To
 * draw the icon, an image wider or taller than 96 pixels is scaled down and a smaller one is
 * cropped from its centre.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompactItemCell extends AbstractItemRenderer {

	private final Logger log = LoggerFactory.getLogger(CompactItemCell.class);
	/**
	 * Shared X-offset table returned as the same instance by getCellXOffsets.
	 */
	private static final int[] zeroOffsets = new int[] {0,0,0,0,0};
	/**
	 * Five staggered Y offsets, returned as the same instance by getCellYOffsets.
	 */
	private static final int[] staggeredOffsets = new int[] {0,40,80,20,60};
	/**
	 * Built with the same 16-pixel left inset that paintFrame and the icon hit rectangle use.
	 */
	private final ItemOverlayPainter actionBar;
	/**
	 * Null until onUpdate, and getIconHeight, getTextTop, getHeight and createBox all read it.
	 */
	private RowMetrics metrics;
	private final boolean compact;
	
	public CompactItemCell(ColorCache cache, ListItem item, boolean compact) {
		super(cache, item);
		this.compact = compact;

		actionBar = new ItemOverlayPainter(cache, item.getStatusOverlay(), 16, 0);
	}

	public boolean isCompact() {
		return compact;
	}
	
	public ListItem getListItem() {
		return (ListItem) super.getItem();
	}

	public Point computeSize(int wHint, int hHint)
	{
		ListItem li = getListItem();
		// The hints are ignored: the width is always 128, and the height is 128 with an image and
		// 104 otherwise, including for a null item.
		return new Point(128, ((li != null && li.isImageAvailable()) ? 128 : 104));
	}

	@Override
	public void onUpdate(RowMetrics metrics) {
		this.metrics = metrics;
		// The 96-pixel width matches the icon column that paintFrame and paintHighlight cover.
		actionBar.setWidth(96);
	}


	public int getLayoutHeight() {
		// Gives 96 when an image is available and 72 otherwise; both draw methods use it as the
		// largest icon height.
		return getListItem().isImageAvailable() ? 128 - 32 : 128 - 32 - 24;
	}

	protected int getRowHeight() {
		return getIconHeight();
	}

	private int getIconHeight() {
		return metrics.iconHeight;
	}
	
	protected int getTextTop() {
		// The label starts 5 pixels below the icon area.
		return metrics.iconHeight+5;
	}

	public int getHeight() {
		return metrics.height;
	}

	@Override
	public boolean hitTestButton(int x, int y) {
		// The superclass test must pass first; this only narrows it to the icon column or the
		// label.
		if (super.hitTestButton(x, y)) {
			int lx = x - getBounds().x;
			int ly = y - getBounds().y;

			// Covers local x 16 to 111, because contains excludes the right and bottom edges.
			if (new Rectangle(16, 0, 96, getIconHeight()).contains(lx, ly))
				return true;
			else
				return isInDetailArea(lx, ly);
		} else
			return false;

	}
	
	private boolean isInDetailArea(int lx, int ly) {
		// There is no label before prepareBox has built one, so nothing can hit it.
		WrappedLabel lbl = super.getBox();
		if (lbl == null)
			return false;
		else {
			// Moves into label coordinates: the label is centred across the 128-pixel width and
			// starts at getTextTop.
			lx -= getDetailOffset(lbl);
			ly -= getTextTop();
			
			Point p = lbl.getSize();
			// Strict comparisons mean a point on the label's edge counts as outside.
			return lx > 0 && lx < p.x && ly > 0 && ly < p.y;
		}
	}

	@Override
	public boolean isHoverTarget(int x, int y) {

		// Hover also counts over the action bar or the label, even when the superclass says no.
		if (super.isHoverTarget(x, y)) {
			return true;
		} else {
			int lx = x - getBounds().x;
			int ly = y - getBounds().y;
			
			if (actionBar.isOverActionArea(lx, ly)) {
				return true;
			} else if (isInDetailArea(lx, ly)) 
				return true;
			else
				return false;
		}
	}

	public void onClick(ItemsPane ip, Rectangle previousClientRect, int clx, int cly) {
		// The superclass handles the click first; the action bar then gets cell-local coordinates.
		super.onClick(ip, previousClientRect, clx, cly);

		int lx = clx - getBounds().x;
		int ly = cly - getBounds().y;
				
		actionBar.handleClick(lx, ly);
	}

	public FileColumn hitCell(int x, int y) {
		// A column hit from the superclass wins; otherwise the action bar checkbox reports
		// FileColumn.SPECIAL.
		FileColumn fc = super.hitCell(x, y);
		
		if (fc != null) {
			return fc;
		} else {
			int lx = x - getBounds().x;
			int ly = y - getBounds().y;
			
			if (actionBar.isOverCheckbox(lx, ly))
				return FileColumn.SPECIAL;
			else
				return null;
		}
	}

	public boolean hitTestAll(int x, int y) {
		if (super.hitTestAll(x, y)) {
			return true;
		} else {
			int lx = x - getBounds().x;
			int ly = y - getBounds().y;
			if (actionBar.isOverCheckbox(lx, ly))
				return true;
			else if (actionBar.isOverActionArea(lx, ly))
				return true;
			
		}
		return false;
	}

	@Override
	public void paintIcon(GC gc, int clx, int cly) {
		drawIcon(gc, clx, cly);

		// The action bar is painted after the icon so it lies on top, and is drawn active when the
		// tile is hovered or selected.
		actionBar.paint(gc, clx, cly, getIconHeight(), isHovered() || getListItem().isSelected());
	}

	protected void paintTexts(GC gc, Rectangle clRect, int clx, int cly, Font font) {
		WrappedLabel lbl = prepareBox(gc);
		
		lbl.draw(gc, clx, cly+getTextTop());

		// Puts back the caller's font after the label has drawn.
		gc.setFont(font);
	}

	private void drawIcon(GC gc, int clx, int cly) {
		
		boolean doFrame = getListItem().hasNoIcon();
		
		ImageRef icon = getListItem().getIcon();
		// Items that are not editable show the disabled image.
		Image ic = getListItem().isEditable() ? icon.getImage() : icon.getDisabledImage();
		
		Rectangle bnd = ic.getBounds();
		
		// For example, a 200x50 image is scaled by drawFitImage, while a 90x90 one is cropped by
		// drawCutImage.
		if (bnd.width > 96 || bnd.height > 96) {
			drawFitImage(gc, clx, cly, doFrame, ic);
		} else {
			drawCutImage(gc, clx, cly, doFrame, ic);
		}
	}

	/**
	 * Crop the image from the central part.
	 */
	private void drawCutImage(GC gc, int clx, int cly, boolean doFrame,
			Image ic) {
		// A disposed image is logged and skipped instead of reaching gc.drawImage.
		if (ic.isDisposed()) {
			log.error("invalid drawCut: ic is disposed");
			return;
		}
		int iw = ic.getBounds().width;
		int ih = ic.getBounds().height;
		
		int couh = getLayoutHeight();
		
		// A framed image keeps 10 pixels clear in each dimension for the frame, which reaches 3
		// pixels past the image.
		int maxW = doFrame ? 96-10 : 96;
		int maxH = doFrame ? couh-10 : couh;
		
		// Example: a framed 90x90 image with no image flag gives a 86x62 box, so the source is
		// read from (2,14) at 86x62.
		int adjw = Math.min(iw, maxW);
		int adjh = Math.min(ih, maxH);

		// Centres horizontally in the 128 width and vertically in the icon height.
		int imx = (128 - adjw) / 2;
		int imy = (getIconHeight() - adjh) / 2;
		
		// On a bad argument, all the computed geometry is logged before the exception is rethrown.
		try {
			gc.drawImage(ic,
			      /* srcX, srcY */ Math.max(iw - adjw, 0) / 2, Math.max(ih - adjh, 0) / 2,
			      adjw, adjh, 
			      clx+imx, cly+imy,
			      adjw, adjh);
		} catch (IllegalArgumentException e) {
			log.error("invalid drawCut: "+clx+" "+cly+" "+doFrame+" "+iw+" "+ih+" "+couh+" "+maxW+" "+maxH+" "+adjw+" "+adjh+" "+" "+imx+" "+imy);
			throw e;
		}
		
		// Draws two shadow outlines 1 and 2 pixels out, then a border-colour outline 3 pixels out,
		// and restores the foreground.
		if (doFrame) {
			Color cur = gc.getForeground();

			gc.setForeground(FacadeApplication.getRootApp().getTheme().getBorderShadow());

			gc.drawRectangle(clx+imx-1, cly+imy-1, adjw+1, adjh+1);
			gc.drawRectangle(clx+imx-2, cly+imy-2, adjw+3, adjh+3);

			gc.setForeground(getOwner().getBorderColor());
			gc.drawRectangle(clx+imx-3, cly+imy-3, adjw+5, adjh+5);
			
			gc.setForeground(cur);
		}
	}

	/**
	 * Resize the image to the box.
	 */
	private void drawFitImage(GC gc, int clx, int cly, boolean doFrame, Image ic) {
		int iw = ic.getBounds().width;
		int ih = ic.getBounds().height;

		int imw = doFrame ? 96-10 : 96;
		int adjw, adjh;
		
		// Fits the width first, keeping the aspect ratio, then the height: an unframed 200x300
		// image with an image available becomes 96x144, then 64x96.
		if (iw > imw) {
			adjw = imw;
			adjh = ih * imw / iw;
		} else {
			adjw = iw;
			adjh = ih;
		}
		
		int couh = getLayoutHeight();
		
		int imh = doFrame ? couh-10 : couh;
		if (adjh > imh) {
			adjw = adjw * imh / adjh;
			adjh = imh;
		}
		
		int imx = (128 - adjw) / 2;
		int imy = (getIconHeight() - adjh) / 2;

		// The whole source image is scaled into adjw by adjh.
		gc.drawImage(ic, 0, 0, iw, ih, 
				clx+imx, cly+imy, 
				adjw, adjh);
		
		if (doFrame) {
			Color cur = gc.getForeground();

			gc.setForeground(FacadeApplication.getRootApp().getTheme().getBorderShadow());

			gc.drawRectangle(clx+imx-1, cly+imy-1, adjw+1, adjh+1);
			gc.drawRectangle(clx+imx-2, cly+imy-2, adjw+3, adjh+3);

			gc.setForeground(getOwner().getBorderColor());
			gc.drawRectangle(clx+imx-3, cly+imy-3, adjw+5, adjh+5);
			
			gc.setForeground(cur);
		}
	}

	protected int getDetailOffset(WrappedLabel lbl) {
		int labelx = 0;

		Point sz = lbl.getSize();
		// Centres the label in the 128-pixel tile; a label wider than 128 gives a negative offset.
		labelx += (128-sz.x)/2; 
		return labelx;
	}

	protected void paintFrame(GC gc, int clx, int cly) {
		gc.drawRoundRectangle(clx-1+16, cly-1, 96+1, getIconHeight()+2-1, 2, 2);
	}

	protected void paintHighlight(GC gc, int clx, int cly) {
		int bdr = 1;
		
		// Vertical gradient across the 96-pixel icon column, inset by bdr on each side.
		gc.fillGradientRectangle(clx-1+16+bdr, cly+bdr-1, 96, getIconHeight()+2-2*bdr, true);
	}

	protected int[] getCellXOffsets() {
		return zeroOffsets;
	}

	protected int[] getCellYOffsets() {
		return staggeredOffsets;
	}

	/**
	 * Left empty, so compact tiles paint no background of their own.
	 */
	protected void paintFill(GC gc, Rectangle clRect, int clx, int cly) {
	}
	
	public FileView getItem() {
		return getListItem();
	}
	
	protected WrappedLabel createBox() {
		// The label is 128 wide and fills the cell height below getTextTop.
		return new WrappedLabel(128, getHeight()-getTextTop(), true);
	}

}
