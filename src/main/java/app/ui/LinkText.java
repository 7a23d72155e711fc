/*
 * Draws one line of text holding at most one anchor, marked with "<a" and closed with "</a>".
 * parseLink splits the text into prefix, link text and suffix, measures the link, and skips the
 * work when the text is unchanged. drawLink draws the three parts with the link in the scheme's
 * hover color, optionally bold. It truncates with ".." to fit maxWidth and records hitBounds for
 * hitsLink and the drawn width for getLinkX. hitsLink is false until a draw that contains a link,
 * and again after a draw that has none.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class LinkText {

	private String lastText;
	private String prefix;
	private String linkText;
	private String suffix;
	private Rectangle linkBounds;
	private Rectangle hitBounds;
	private int linkX;
	private boolean boldLink;

	public boolean hitsLink(int x, int y) {
		return hitBounds != null && hitBounds.contains(x, y);
	}

	public int getLinkX() {
		return linkX;
	}

	/**
	 * Returns the link's width only, ignoring text outside the anchor, or 0 when there is no
	 * anchor.
	 */
	public int measureText(GC gc, String text) {
		parseLink(gc, text);
		return linkBounds == null ? 0 : linkBounds.width;
	}

	public int drawLink(GC gc, ColorCache cc, Rectangle clip, int x, int y, int maxWidth, String text, boolean bold,
			boolean centered, ColorScheme linkColors) {

		assert text != null;
		boldLink = bold;
		Color fg = gc.getForeground();
		gc.setForeground(cc.getForegroundColor());
		parseLink(gc, text);
		int tw = 0;
		tw = gc.stringExtent(prefix + linkText + suffix).x;
		if (maxWidth > 0 && tw > maxWidth) {
			// shorten the text until it fits, then mark it with ".."
			while (tw > maxWidth && text.length() > 0) {
				if (text.endsWith("</a>")) {
					assert suffix.length() == 0;
					if (linkText.length() == 0) {
						text = prefix;
						if (text.length() > 0) {
							text = text.substring(0, text.length() - 1);
						}
						parseLink(gc, text);
						tw = gc.stringExtent(prefix + "..").x;
					} else {
						text = text.substring(0, text.length() - "</a>".length() - 1) + "</a>";
						parseLink(gc, text);
						tw = gc.stringExtent(prefix + linkText + "..").x;
					}
				} else {
					text = text.substring(0, text.length() - 1);
					parseLink(gc, text);
					tw = gc.stringExtent(prefix + linkText + suffix + "..").x;
				}
			}
			// The marker goes on the last non-empty part; with no link left, linkBounds is cleared
			// so only plain prefix text is drawn and no hit area exists.
			if (suffix.length() > 0) {
				suffix = suffix + "..";
			} else if (linkText.length() > 0) {
				linkText = linkText + "..";
			} else {
				linkBounds = null;
				prefix = prefix + "..";
			}
		}
		if (centered) {
			if (tw < maxWidth) {
				x += (maxWidth - tw) / 2;
			}
		}
		gc.drawText(prefix, x, y, true);
		int wr = 0;
		wr += gc.stringExtent(prefix).x;
		int end;
		if (linkBounds != null) {
			// The hit rectangle is offset by x and the clip origin, so hitsLink callers must pass
			// points in that same origin.
			hitBounds = new Rectangle(linkBounds.x + clip.x + x, clip.y + y, linkBounds.width, linkBounds.height);
			Font oldFont = gc.getFont();
			if (bold) {
				gc.setFont(FontRegistry.getInstance().getBoldFont());
			}
			gc.setForeground(linkColors.getHoverTextColor());
			int stx = hitBounds.x - clip.x;
			gc.drawText(linkText, stx, y, true);
			wr += gc.stringExtent(linkText).x;
			gc.setFont(oldFont);
			gc.setForeground(cc.getForegroundColor());
			gc.drawText(suffix, stx + hitBounds.width, y, true);
			wr += gc.stringExtent(suffix).x;
			end = stx + hitBounds.width + gc.stringExtent(suffix).x;
		} else {
			hitBounds = null;
			end = x + gc.stringExtent(prefix).x;
		}
		// The measured width of prefix, link and suffix, not counting the starting x.
		linkX = wr;
		gc.setForeground(fg);
		return end;
	}

	private void parseLink(GC gc, String text) {
		// Unchanged text returns at once, keeping the pieces and bounds from the previous call.
		if (lastText == null || !lastText.equals(text)) {
			lastText = text;
		} else {
			return;
		}
		int linkStart = text.indexOf("<a");
		// A missing "<a" gives -1, which indexOf treats as 0, but the check below rejects that
		// case.
		int linkEnd = text.indexOf(">", linkStart);
		int contentEnd = text.indexOf("</a>", linkStart);
		if (linkStart >= 0 && linkEnd >= 0 && contentEnd >= 0) {
			Font oldFont = gc.getFont();
			prefix = text.substring(0, linkStart);
			linkText = text.substring(linkEnd + ">".length(), contentEnd);
			suffix = text.substring(contentEnd + "</a>".length());
			Point pt = gc.stringExtent(prefix);
			if (boldLink) {
				gc.setFont(FontRegistry.getInstance().getBoldFont());
			}
			Point hit = gc.stringExtent(linkText);
			linkBounds = new Rectangle(pt.x, 0, hit.x, hit.y);
			gc.setFont(oldFont);
		} else {
			this.prefix = text;
			linkText = "";
			suffix = "";
			linkBounds = null;
		}
	}
}
