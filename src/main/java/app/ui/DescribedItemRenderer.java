/*
 * A compact cell that adds one centered, truncated line under the wrapped name when the list item
 * has a first value. computeSize adds 16 pixels of height for that line, and createBox shrinks the
 * label by the same 16 pixels.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class DescribedItemRenderer extends CompactItemCell {

	public DescribedItemRenderer(ColorCache colorCache, ListItem item, boolean backgroundOnly) {
		super(colorCache, item, backgroundOnly);
	}

	@Override
	public Point computeSize(int limit, int indent) {
		Point pt = super.computeSize(limit, indent);
		if (getListItem().getFirstValue() != null) {
			pt.y += 16;
		}
		return pt;
	}

	@Override
	protected WrappedLabel createBox() {
		return new WrappedLabel(128, getHeight() - getTextTop() - 16, true);
	}

	@Override
	protected void paintTexts(GC gc, Rectangle clip, int x, int y, Font font) {
		WrappedLabel box = prepareBox(gc);
		int ox = getDetailOffset(box);
		y += getTextTop();
		box.draw(gc, x + ox, y);
		// The extra line starts one pixel below the label's measured height.
		int info = y + box.getSize().y + 1;
		gc.setFont(font);
		Color old = gc.getForeground();
		// Only the foreground is restored afterwards; the GC keeps the font passed in.
		gc.setForeground(getOwner().getForegroundColor());
		String text = getListItem().getFirstValue();
		if (text != null) {
			TextDrawer.drawCenteredTruncated(gc, x, info, 128, text);
		}
		gc.setForeground(old);
	}
}
