/*
 * Draws a relation node as a row of constant height 75: a square icon inset 20 pixels, then a text
 * column with a message link, an optional muted quoted message and accept/ignore links. paintTexts
 * records where each link was drawn in its three LinkText fields. hitTestItems, isHoverTarget and
 * onClick then query those fields, so link hits reflect the last paint. The fixed height means no
 * row metrics are needed; icon size, row height and layout height all come from getHeight.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class LargeItemCell extends AbstractItemRenderer {

	private LinkText titleLabel;

	private LinkText subtitleLabel;

	private LinkText detailLabel;

	/**
	 * Spacing step: each text line sits lineHeight + 5 below the one before it.
	 */
	private int lineHeight;

	public LargeItemCell(ColorCache cache, RelationNode item, int lineHeight) {
		super(cache, item);
		this.lineHeight = lineHeight;
		titleLabel = new LinkText();
		subtitleLabel = new LinkText();
		detailLabel = new LinkText();
	}

	public RelationNode getRelationNode() {
		return (RelationNode) super.getItem();
	}

	public Point computeSize(int wHint, int hHint)
	{
		// The width follows the hint and the height is always 75.
		return new Point(wHint, getLayoutHeight());
	}

	private int getLayoutHeight() {
		return getHeight();
	}

	public int getHeight() {
		return 75;
	}

	protected int getRowHeight() {
		return getIconSize();
	}

	private int getIconSize() {
		return getHeight();
	}

	@Override
	public boolean hitTestButton(int x, int y) {
		
		if (super.hitTestButton(x, y)) {
			int lx = x - getBounds().x;
			int ly = y - getBounds().y;
			
			int sz = getIconSize();
			// The icon square covers local x 20 to 94 and y 0 to 74.
			if (new Rectangle(20, 0, sz, sz).contains(lx, ly))
				return true;
			else
				return isInDetailArea(lx, ly, sz);
		} else
			return false;
	}

	private boolean isInDetailArea(int lx, int ly, int sz) {
		WrappedLabel lbl = super.getBox();
		if (lbl == null)
			return false;
		else {
			// The label starts after the icon plus a 35 pixel gap, so with the 75 pixel icon a
			// local x of 110 maps to label x 0.
			lx -= sz + 25 + 10;
			Point p = lbl.getSize();
			return lx > 0 && lx < p.x && ly > 0 && ly < p.y;
		}
	}
	
	@Override
	public boolean hitTestItems(int x, int y) {
		if (super.hitTestItems(x, y)) {
			return true;
		} else {
			// The link tests get the coordinates as passed, without the local shift used for the
			// icon.
			return titleLabel.hitsLink(x, y)
					|| subtitleLabel.hitsLink(x, y)
					|| detailLabel.hitsLink(x, y);
		}
	}
	
	@Override
	public boolean isHoverTarget(int x, int y) {
		if (super.isHoverTarget(x, y))
			return true;
		else if (titleLabel.hitsLink(x, y))
			return true;
		else if (subtitleLabel.hitsLink(x, y))
			return true;
		else if (detailLabel.hitsLink(x, y))
			return true;
		else if (getBounds().contains(x, y))
			return true;
		
		return false;
	}


	public void onClick(ItemsPane ip, Rectangle previousClientRect, int clx, int cly) {
		super.onClick(ip, previousClientRect, clx, cly);
		
		// The first match wins: the title navigates, the accept link accepts, the ignore link
		// ignores, and any other point in the bounds selects the node.
		if (titleLabel.hitsLink(clx, cly)) {
			getRelationNode().navigateToRelation();
		} else if (subtitleLabel.hitsLink(clx, cly)) {
			getRelationNode().acceptRelation();
		} else if (getRelationNode().getIgnoreText() != null && detailLabel.hitsLink(clx, cly)) {
			getRelationNode().ignoreRelation();
		} else if (getBounds().contains(clx, cly)) {
			getRelationNode().select();
		}

		
	}

	@Override
	public void paintIcon(GC gc, int clx, int cly) {
		int sz = getIconSize();
		drawIcon(gc, clx, cly);
	}
	
	protected void paintTexts(GC gc, Rectangle clRect, int clx, int cly, Font font) {
		String subtitle = getRelationNode().getQuotedMessage();
		
		WrappedLabel lbl = prepareBox(gc);
		
		// With the 75-pixel icon this is clx + 110.
		int labelx = clx+getIconSize()+25+10;
		lbl.draw(gc, labelx, cly);

		gc.setFont(font);
		// Example with lineHeight 15: the label sits at cly, the title at cly+20, the quoted
		// message at cly+40 and the buttons at cly+60.
		int liney = cly + lineHeight + 5;
		
		titleLabel.drawLink(gc, getOwner(), clRect, labelx, liney,
				0, getRelationNode().getMessage(),
				false,
				false, getOwner().getPrimaryButtonStyle());
		
		liney += (lineHeight+5);
		// Right text edge: the clip width, but at least 500, minus 30; a 400-wide clip gives 470.
		int max = Math.max(clRect.width, 500)-30; 

		int right = max;
		if (subtitle != null) {
			Color curColor = gc.getForeground();
			gc.setForeground(getOwner().getMutedColor());
			// The quoted message is shortened to fit between labelx and the right edge, in the
			// muted colour, and the old colour is restored afterwards.
			gc.drawText(WrappedLabel.ellipsize(subtitle, right-labelx, gc),
					labelx, liney, true);

			gc.setForeground(curColor);

		}


		liney += (lineHeight+5);
	
		// Without ignore text only the accept link is drawn; with it, the ignore link follows 10
		// pixels after the measured accept text.
		if (getRelationNode().getIgnoreText() == null) {
			String subtitleText = getRelationNode().getAcceptLabel();
			subtitleLabel.drawLink(gc, getOwner(), clRect, labelx, liney, 0, subtitleText, true, false, getOwner().getBlueButtonStyle());
		} else {
			String subtitleText = getRelationNode().getAcceptLabel();
			String detailText = getRelationNode().getIgnoreLabel();

			subtitleLabel.drawLink(gc, getOwner(), clRect, labelx, liney, 0, subtitleText, true, false, getOwner().getBlueButtonStyle());

			detailLabel.drawLink(gc, getOwner(), clRect, labelx + subtitleLabel.measureText(gc, subtitleText) + 10, liney, 0, detailText, true, false, getOwner().getBlueButtonStyle());
		}
	}

	public FileView getItem() {
		return getRelationNode();
	}

	/**
	 * The same X and Y offset tables as in the compact cell.
	 */
	private static final int[] zeroOffsets = new int[] {0,0,0,0,0};
	private static final int[] staggeredOffsets = new int[] {0,40,80,20,60};
	protected int[] getCellXOffsets() {
		return zeroOffsets;
	}

	protected int[] getCellYOffsets() {
		return staggeredOffsets;
	}
	
	protected void paintFill(GC gc, Rectangle clRect, int clx, int cly) {
		gc.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
		
		// Fills with the same width formula as the text right edge, over the full 75-pixel height.
		int w = Math.max(clRect.width, 500)-30; 

		gc.fillRectangle(clx, cly, w, getHeight());
	}

	protected void paintFrame(GC gc, int clx, int cly) {
		// Outlines the icon square one pixel outside it, at x 20.
		gc.drawRoundRectangle(clx+20-1, cly-1, getIconSize()+2-1, getIconSize()+2-1, 2, 2);
	}

	private void drawIcon(GC gc, int clx, int cly) {
		boolean doFrame = getRelationNode().hasNoIcon();
		
		ImageRef icon = getRelationNode().getIcon();
		Image ic = icon.getImage();
		
		Rectangle bnd = ic.getBounds();
		int iw = bnd.width;
		int ih = bnd.height;
		
		// The same width-then-height fit as the compact cell, bounded by the 75-pixel square less
		// 10 when framed.
		int imw = doFrame ? getIconSize()-10 : getIconSize();
		int adjw, adjh;
		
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
		
		// The 20-pixel left inset plus centring inside the icon square.
		int imx = 20 +(getIconSize() - adjw) / 2;
		int imy = (getIconSize() - adjh) / 2;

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

	protected void paintHighlight(GC gc, int clx, int cly) {
		int bdr = 1;
		int sz = getIconSize();
		gc.fillGradientRectangle(clx-1+20+bdr, cly+bdr-1, sz+2-2*bdr, sz+2-2*bdr, true);
	}
	
	protected WrappedLabel createBox() {
		// The label width leaves out the icon and its inset, and its height is one line.
		return new WrappedLabel(getBounds().width-getIconSize()-20, lineHeight+5, false);
	}
}
