package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Gray button colors. It owns its text and hover text colors, which may be the same instances as
 * its foreground and background, and disposes each of them once.
 */
class GrayButtonStyle extends ColorScheme {
	final ColorCache theme;
	final Display display;
	private final Color textColor;
	private final Color hoverTextColor;

	GrayButtonStyle(ColorCache theme, ColorCache colorCache, Color foreground, Color background, Display display,
			Color textColor, Color hoverTextColor) {
		super(colorCache, foreground, background);
		this.theme = theme;
		this.display = display;
		this.textColor = textColor;
		this.hoverTextColor = hoverTextColor;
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
}
