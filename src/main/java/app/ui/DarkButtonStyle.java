/*
 * A color scheme that creates its own two text colors from the display and disposes them after the
 * base scheme's resources. The normal text color also serves as the pressed text color, and the
 * hover text color also serves as the border.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

class DarkButtonStyle extends ColorScheme {
	final ColorCache theme;
	final Display display;
	private final Color textColor;
	private final Color hoverTextColor;

	DarkButtonStyle(ColorCache theme, ColorCache colorCache, Color color, Display display) {
		super(colorCache, color);
		this.theme = theme;
		this.display = display;
		// 12, 73, 120 and 33, 141, 219 equal the cache's dark blue and accent values, but they are
		// separate objects owned by this scheme.
		this.textColor = new Color(this.display, 12, 73, 120);
		this.hoverTextColor = new Color(this.display, 33, 141, 219);
	}

	@Override
	public Color getTextColor() {
		return this.textColor;
	}

	@Override
	public Color getHoverTextColor() {
		return this.hoverTextColor;
	}

	@Override
	public void dispose() {
		super.dispose();
		this.textColor.dispose();
		this.hoverTextColor.dispose();
	}

	@Override
	public Color getPressedTextColor() {
		return this.textColor;
	}

	@Override
	public Color getBorder() {
		return this.hoverTextColor;
	}
}
