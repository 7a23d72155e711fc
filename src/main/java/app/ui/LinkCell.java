/*
 * Draws a 20-pixel group header row: an optional toggle image, the item text, an optional link
 * whose colour depends on the node and a separator image underneath. draw records width and
 * linkBounds, and containsPoint, hitTestAll and onClick read them. Hit results therefore follow
 * the last draw. A click on the link of a selectable item activates it; for other items a click
 * inside the drawn width activates. Any other click toggles expansion.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class LinkCell extends BaseRenderer {
	
	private ItemGroupInfo item;
	/**
	 * Null until a link has been drawn; otherwise it keeps the last drawn link position in pane
	 * coordinates.
	 */
	private Rectangle linkBounds;
	/**
	 * Right extent of the drawn content; it is reset on each draw and read by containsPoint.
	 */
	private int width;

	public LinkCell(ColorCache cache, ItemGroupInfo item) {
		super(cache);
		this.item = item;

	}

	protected void draw(Composite cmp, GC gc, Rectangle previousClientRect, int clx, int cly, boolean canDraw) {
		Font oldFont = gc.getFont();
		Image ichc = item.getSeparatorImage();

		int ox = clx;
		int oy = cly;
		
		width = 0;
		// A selectable item draws the toggle at (+5,+3) and moves the text 15 pixels right.
		if (item.isSelectable()) {
			gc.drawImage(item.getToggleImage(), clx+5, cly+3);
			clx += 15;
			width += 15;
			cly += 0;
		}
		
		String linkTxt = item.getLink();
		
		if (linkTxt == null) {
			String text = item.getText();
			width += 5+gc.textExtent(text).x;
			gc.drawText(text, clx+5, cly+0, true);
		} else {
			// A separator is added between the text and the link.
			String text = item.getText() + "  -  ";

			gc.drawText(text, clx+5, cly+0, true);
			
			Point ext = gc.textExtent(text);

			Color curColor = gc.getForeground();
			// Colour choice: a group with more items uses the primary style, a group in a news
			// context uses gray, and any other node uses blue with the system font.
			if (item.getNode() instanceof GroupNode && ((GroupNode) item.getNode()).hasMoreItems()) {
				gc.setForeground(getOwner().getPrimaryButtonStyle().getForeground());
			} else if (item.getNode() instanceof GroupNode && item.getNode().getOwner().getViewSpec() instanceof NewsContext) {
				gc.setForeground(getOwner().getGrayButtonStyle().getForeground());
			} else {
				gc.setForeground(getOwner().getBlueButtonStyle().getForeground());
				gc.setFont(FontRegistry.getInstance().getSystemFont());
			}
			
			int linkx = clx+5+ext.x;
			int linky = cly+0;
			gc.drawText(linkTxt, linkx, linky, true);
			
			Point linkExt = gc.textExtent(linkTxt);
			
			gc.setForeground(curColor);
			// The link position is moved into pane coordinates by adding the client rect origin.
			linkBounds = new Rectangle(previousClientRect.x+linkx, previousClientRect.y+linky, linkExt.x, linkExt.y);
			width = linkx+linkExt.x;
		}
		
		// The separator is drawn from the original origin, 18 pixels down, whatever the toggle
		// offset.
		gc.drawImage(ichc, ox+5, oy+18);
		
		gc.setFont(oldFont);
	}

	public Point computeSize(int wHint, int hHint) {
		return new Point(wHint, 20);
	}
	
	public int getHeight() {
	    return 20;
	}
	
	@Override
	public boolean containsPoint(int x, int y) {
		return x < width && getBounds().contains(x, y); 
	}

	@Override
	public void onClick(ItemsPane ip, Rectangle previousClientRect, int clx, int cly) {
		// Activation needs a link or content hit, as hitTestAll decides; anything else toggles
		// expansion.
		if (hitTestAll(clx, cly)) {
			item.activate();
		} else {
			item.toggleExpanded();
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The item is disposed after the superclass cleanup.
		item.dispose();
	}

	public boolean hitTestAll(int clx, int cly) {
		if (item.isSelectable())
			return isOnLink(clx, cly);
		else
			return containsPoint(clx, cly);
	}

	private boolean isOnLink(int clx, int cly) {
		return linkBounds != null && linkBounds.contains(clx, cly);
	}
}
