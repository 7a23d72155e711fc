/*
 * Breaks text into lines that fit a pixel width, with as many lines as the available height holds,
 * and ends the last line with "..." if text is left over. setText fills the lines and lineWidths
 * arrays through wrapText, and draw and getSize read those arrays, so setText must run first.
 * ellipsize is a separate single-line helper.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;

/**
 * A text label that wraps and/or ellipsizes text as appropriate.
 */
public class WrappedLabel {

	private int width;

	private int lineHeight;

	private boolean center;

	private String[] lines;

	private int[] lineWidths;

	private int availableHeight;

	private String text;

	public WrappedLabel(int width, int availableHeight, boolean center) {
		this.center = center;
		this.width = width;
		this.availableHeight = availableHeight;
	}

	private void wrapText(org.eclipse.swt.graphics.GC gc, String text) {

		Point fullLabelSize = gc.stringExtent(text);

		lineHeight = fullLabelSize.y;

		if (fullLabelSize.x > width || text.indexOf("\n") >= 0) {

			// E.g. an availableHeight of 50 with 15-pixel lines gives 3 lines, and at least one
			// line is always kept.
			int maxLines = Math.max(1, availableHeight / fullLabelSize.y);

			lineWidths = new int[maxLines];
			lines = new String[maxLines];

			String restOfText = text;

			for (int i = 0; i < lineWidths.length; i++) {

				int textCursor = 0;
				int textEnd = -1;
				// Each pass extends the proposed line to the next break after textCursor. A line
				// that still fits is kept and the search continues, so the line grows break by
				// break until the next piece would pass width.
				while (true) {

					int newlinePosition = restOfText.indexOf("\n",
							textCursor + 1);

					textEnd = restOfText.indexOf(32, textCursor + 1);

					boolean newlineBeforeSpace = false;
					String proposedLine;
					if (newlinePosition >= 0 && newlinePosition < textEnd) {
						textEnd = newlinePosition;
						newlineBeforeSpace = true;
						// a carriage return before the line break is dropped too
						int lineEnd = textEnd > 0 && restOfText.charAt(textEnd - 1) == '\r' ? textEnd - 1 : textEnd;
						proposedLine = restOfText.substring(0, lineEnd);
					} else if (textEnd == -1) {
						// we are at the last line
						proposedLine = restOfText;
					} else {
						proposedLine = restOfText.substring(0, textEnd);
					}

					Point lineSize = gc.stringExtent(proposedLine);
					if (lineSize.x <= width && !newlineBeforeSpace) {
						lines[i] = proposedLine;
						lineWidths[i] = lineSize.x;
						textCursor = textEnd;
						if (textEnd == -1) {
							restOfText = "";
							break;
						}
						continue;
					}
					if (newlineBeforeSpace) {
						lines[i] = proposedLine;
						// Skips the line and the line break.
						restOfText = restOfText.substring(textEnd + 1);
						lineWidths[i] = gc.stringExtent(lines[i]).x;
						break;
					}
					// Nothing has fitted yet, so the first piece alone is wider than the line and
					// is cut to the longest prefix that fits.
					if (lines[i] == null) {
						// can't fit ANY of the first word, truncate it:
						lines[i] = findBreakIndex(gc, restOfText, width);
					}
					// Only the line's characters are removed, so the next line begins with the
					// break that ended this one.
					restOfText = restOfText.substring(lines[i].length());
					lineWidths[i] = gc.stringExtent(lines[i]).x;
					break;
				}
			}
			// Leftover text is joined to the last line, which is then cut one character at a time
			// until it fits in width minus the width of "...", and "..." is appended.
			if (restOfText.length() > 0) {
				final int ell = width - gc.stringExtent("...").x;

				String lastLine = lines[maxLines - 1] + " " + restOfText;

				while (lastLine.length() > 0
						&& gc.stringExtent(lastLine).x > ell) {
					lastLine = lastLine.substring(0, lastLine.length() - 1);
				}

				lastLine = lastLine + "...";

				lines[maxLines - 1] = lastLine;
				lineWidths[maxLines - 1] = gc.stringExtent(lastLine).x;
			}
		} else {

			lineWidths = new int[] { fullLabelSize.x };
			lines = new String[] { text };
		}
	}

	/**
	 * Returns the prefix just before the first character that makes the text wider than maxWidth,
	 * and throws if the whole text fits.
	 */
	private String findBreakIndex(org.eclipse.swt.graphics.GC gc, String text, int maxWidth) {

		for (int i = 0; i < text.length(); i++) {
			if (gc.stringExtent(text.substring(0, i + 1)).x > maxWidth) {
				return text.substring(0, i);
			}
		}

		throw new UnknownRoleException();
	}

	public void setText(org.eclipse.swt.graphics.GC gc, String text) {
		// Null or unchanged text keeps the existing lines, so repeated calls with the same text
		// skip rewrapping.
		if (this.text == text) {
			return;
		}

		if (text == null || text.equals(this.text)) {
			return;
		}

		try {
			this.text = text;
			wrapText(gc, text);
		} catch (StringIndexOutOfBoundsException e) {
			// Index errors from wrapping are rethrown with the label text attached.
			throw new LinkedRuntimeException("Label: " + this.text, e);
		}
	}

	public static String ellipsize(String text, int width, org.eclipse.swt.graphics.GC gc) {

		text = text.trim();

		if (gc.stringExtent(text).x <= width) {
			return text;
		}

		int proposedLength = gc.stringExtent(text).x;

		// can't be longer now:
		proposedLength = (width * text.length()) / proposedLength;

		String proposed = text.substring(0, proposedLength);

		proposed = proposed.trim();

		// An estimate of two characters or fewer keeps the first two characters without measuring.
		if (proposedLength <= 2) {
			proposed = text.substring(0, Math.min(2, text.length())).trim();
		} else {
			int pixelLength = gc.stringExtent(proposed + "..").x;
			if (pixelLength > width) {
				while (pixelLength > width) {
					proposedLength--;
					proposed = text.substring(0, proposedLength);
					proposed = proposed.trim();
					pixelLength = gc.stringExtent(proposed + "..").x;
				}
			} else {
				int lastLength = proposedLength;
				while (pixelLength < width) {
					lastLength = proposedLength;
					proposedLength++;
					proposed = text.substring(0, proposedLength);
					proposed = proposed.trim();
					pixelLength = gc.stringExtent(proposed + "..").x;
				}

				proposed = text.substring(0, lastLength).trim();
			}
		}
		return proposed + "..";
	}

	public void draw(org.eclipse.swt.graphics.GC gc, int xOffset, int yOffset) {

		int usedWidth = -1;
		int usedHeight = 0;
		for (int i = 0; i < lines.length; i++) {

			int xInset = 0;
			if (center) {
				xInset = (width - lineWidths[i]) / 2;
			}
			gc.drawText(lines[i], xOffset + xInset, yOffset + i * lineHeight
					+ 1, true);

			if (usedWidth == -1) {
				usedWidth = (xOffset + xInset);
			}

			usedWidth = Math.min(usedWidth, xOffset + xInset);
			usedHeight = Math.max(usedHeight, gc.stringExtent(lines[i]).x);
		}
	}

	public Point getSize() {
		// Height is one line height per line, e.g. 3 lines of 15 pixels give 45.
		return new Point(width, lineHeight * lines.length);
	}

}
