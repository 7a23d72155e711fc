/*
 * Paints a fixed 30-pixel notification row for a group join or creation. The row holds an icon in
 * a 30-pixel square 20 pixels from the left, a user link, a sentence holding a group link, and an
 * OK link aligned right. The three LinkText objects record where their links were last drawn, so
 * hitTestAll and onClick can only match a link after a paint. A click calls showUser, showGroup or
 * refreshGroup, or else selects the item and passes the row-relative point to the status overlay.
 * createBox reads the layout, so onUpdate must have run first.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class GroupJoinRenderer extends AbstractItemRenderer {

	private static final int[] zeroOffsets = { 0, 0, 0, 0, 0 };
	/**
	 * Shared static arrays handed to every cell; they must not be modified.
	 */
	private static final int[] rowOffsets = { 0, 40, 80, 20, 60 };

	private final ItemOverlayPainter selectionArea;

	private RowMetrics layout;
	private final LinkText userLabel;
	private final LinkText groupLabel;
	private final LinkText okLabel;

	public GroupJoinRenderer(ColorCache colorCache, ContactNode item) {
		super(colorCache, item);
		this.selectionArea = new ItemOverlayPainter(colorCache, item.getStatusOverlay(), 20, 0);
		this.userLabel = new LinkText();
		this.groupLabel = new LinkText();
		this.okLabel = new LinkText();
	}

	@Override
	public void onSelect() {
		getGroupItem().showGroup();
	}

	public ContactNode getGroupItem() {
		return (ContactNode) super.getItem();
	}

	@Override
	public Point computeSize(int limit, int indent /* unused */) {
		return new Point(limit, 30);
	}

	@Override
	public void onUpdate(RowMetrics layout) {
		this.layout = layout;
		// The overlay width follows the layout height on every update.
		this.selectionArea.setWidth(layout.height);
	}

	@Override
	protected int getRowHeight() {
		return 30;
	}

	@Override
	public boolean hitTestButton(int x, int y) {
		// A button hit needs the point inside the bounds, then either in the 30x30 icon square at
		// x = 20 or over the name label.
		if (super.hitTestButton(x, y)) {
			int xv = x - getBounds().x;
			int yv = y - getBounds().y;
			int s = 30;
			Rectangle bounds = new Rectangle(20, 0, s, s);
			if (bounds.contains(xv, yv)) {
				return true;
			}
			return hitTestText(xv, yv, s);
		} else {
			return false;
		}
	}

	private boolean hitTestText(int x, int y, int s) {
		WrappedLabel box = getBox();
		if (box == null) {
			return false;
		}
		int hitSize = 25;
		// The label region starts at s + 25 = 55 pixels. With xv = 60, xof = 5, which hits if the
		// label is wider than 5 and y lies inside its height; the strict comparisons exclude the
		// edges.
		int xof = x - (s + hitSize);
		Point pt = box.getSize();
		return (xof > 0 && xof < pt.x) && (y > 0 && y < pt.y);
	}

	@Override
	public boolean hitTestAll(int x, int y) {
		if (super.hitTestAll(x, y)) {
			return true;
		}
		// The checkbox test uses row-relative coordinates, while the link tests take the point as
		// given, matching the origin LinkText used for its hit rectangles.
		int xOrg = getBounds().x;
		int yOrg = getBounds().y;
		if (selectionArea.isOverCheckbox(x - xOrg, y - yOrg)) {
			return true;
		}
		return userLabel.hitsLink(x, y) || groupLabel.hitsLink(x, y) || okLabel.hitsLink(x, y);
	}

	@Override
	public boolean hitTestItems(int x, int y) {
		if (super.hitTestItems(x, y)) {
			return true;
		}
		// Any point inside the bounds counts, so containsPoint is true across the whole row.
		return getBounds().contains(x, y);
	}

	@Override
	public void onClick(ItemsPane pane, Rectangle bounds, int x, int y) {
		// The base class may activate a cell first; the link checks below still run afterwards.
		super.onClick(pane, bounds, x, y);
		if (userLabel.hitsLink(x, y)) {
			getGroupItem().showUser();
		} else if (groupLabel.hitsLink(x, y)) {
			getGroupItem().showGroup();
		} else if (okLabel.hitsLink(x, y)) {
			getGroupItem().refreshGroup();
		} else if (getBounds().contains(x, y)) {
			getGroupItem().select(); // We always select the item
			int xSel = x - getBounds().x;
			int ySel = y - getBounds().y;
			selectionArea.handleClick(xSel, ySel);
		}
	}

	@Override
	protected void paintIcon(GC gc, int x, int y) {
		paintImage(gc, x, y);
	}

	@Override
	protected void paintTexts(GC gc, Rectangle clip, int x, int y, Font font) {
		// The text starts 65 pixels in, past the 20-pixel inset and the 30-pixel icon, and 7
		// pixels down.
		x += 65;
		y += 7;
		String userName = getGroupItem().getUserName();
		userName = StringUtil.anchor(Messages.createLink(LinkTarget.NAVIGATION, "user"), userName);
		userLabel.drawLink(gc, getOwner(), clip, x, y, 0, userName, false, false, getOwner().getDarkButtonStyle());

		String groupName = getGroupItem().getOwnerName();
		groupName = StringUtil.anchor(Messages.createLink(LinkTarget.NAVIGATION, "group_name"), groupName);
		String text;
		try {
			String msg;
			if (getGroupItem().isOwnedByCurrent()) {
				msg = Messages.getString("GroupJoinNotification.createdNewPublicGroup", groupName);
			} else {
				msg = Messages.getString("GroupJoinNotification.joinedPublicGroup", groupName);
			}
			text = (" " + msg + " ");
		} catch (ContentException ex) {
			text = "...";
		}
		// right edge available for the "OK" link
		int mx = Math.max(clip.width, 500) - 30;
		String okString = Messages.getString("Relation.Ok");
		okString = StringUtil.anchor(Messages.createLink(LinkTarget.COMMAND, "ok"), okString);
		int okLeft = mx - this.okLabel.measureText(gc, okString);
		// The sentence starts where the user link's drawn text ended. Its maximum width, okLeft -
		// lx, truncates it before the OK link.
		int lx = x + this.userLabel.getLinkX();
		groupLabel.drawLink(gc, getOwner(), clip, lx, y, okLeft - lx, text, false, false, getOwner()
				.getDarkButtonStyle());
		okLabel.drawLink(gc, getOwner(), clip, okLeft, y, 0, okString, true, false, getOwner()
				.getSuccessButtonStyle());
	}

	@Override
	protected void paintFrame(GC gc, int x, int y) {
		int width = 20;
		int size = 30;
		// The frame sits one pixel outside the 30x30 icon square at x = 20.
		gc.drawRoundRectangle(x + width - 1, y - 1, size + 1, size + 1, 2, 2);
	}

	private void paintImage(GC gc, int x, int y) {
		// Generic icons fit into 20x20 and others into 30x30, scaled in proportion with integer
		// division. A 40x20 image gives h = 20 * 30 / 40 = 15 and w = 30. It is then centered: ox
		// = 0, oy = (30 - 15) / 2 = 7.
		boolean generic = getGroupItem().hasNoIcon();
		Image img = getGroupItem().getIcon().getImage();
		int w = img.getBounds().width;
		int h = img.getBounds().height;
		int maxWidth = 20;
		maxWidth = generic ? maxWidth : 30;
		if (w > maxWidth) {
			h = (h * maxWidth) / w;
			w = maxWidth;
		}
		int maxHeight = 30;
		maxHeight = generic ? maxHeight - 10 : maxHeight;
		if (h > maxHeight) {
			w = (w * maxHeight) / h;
			h = maxHeight;
		}
		int clearRight = 20;
		int clearLeft = 30;
		int ox = (clearLeft - w) / 2;
		int oy = (30 - h) / 2;
		gc.drawImage(img, 0, 0, img.getBounds().width, img.getBounds().height, x + clearRight + ox, y + oy, w, h);

		// Generic icons get two accent rings and an outer ring in the border color, 1, 2 and 3
		// pixels outside the image.
		if (generic) {
			// paint borders with accent color
			Color oldColor = gc.getForeground();
			gc.setForeground(FacadeApplication.getRootApp().getTheme().getStrongAccent());
			gc.drawRectangle(x + clearRight + ox - 1, y + oy - 1, w + 1, h + 1);
			gc.drawRectangle(x + clearRight + ox - 2, y + oy - 2, w + 3, h + 3);
			gc.setForeground(getOwner().getBorderColor());
			gc.drawRectangle(x + clearRight + ox - 3, y + oy - 3, w + 5, h + 5);
			gc.setForeground(oldColor);
		}
	}

	@Override
	protected void paintHighlight(GC gc, int x, int y) {
		int width = 20;
		int size = 30;
		// The +1/-1 terms cancel, so the vertical gradient fills exactly the 30x30 icon square at
		// x + 20.
		gc.fillGradientRectangle(x + width - 1 + 1, y - 1 + 1, size + 2 - 2, size + 2 - 2, true);
	}

	@Override
	protected WrappedLabel createBox() {
		return new WrappedLabel(128, getHeight() - getIconHeight(), true);
	}

	@Override
	public int getHeight() {
		// Reports the icon image's pixel height, not the fixed 30-pixel row.
		return getGroupItem().getIcon().getImage().getBounds().height;
	}

	private int getIconHeight() {
		return layout.iconHeight;
	}

	@Override
	protected int[] getCellXOffsets() {
		return zeroOffsets;
	}

	@Override
	protected int[] getCellYOffsets() {
		return rowOffsets;
	}

	@Override
	protected void paintFill(GC gc, Rectangle clip, int x, int y) {
		gc.setBackground(FacadeApplication.getRootApp().getTheme().getPanelAltBackground());
		// Uses the same width formula as the OK link's right edge, so the fill ends where the link
		// ends.
		gc.fillRectangle(x, y, Math.max(clip.width, 500) - 30, 30);
	}

	@Override
	public FileView getItem() {
		return getGroupItem();
	}
}
