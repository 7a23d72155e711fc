/*
 * A color scheme that creates a dark gray text color (30, 30, 30) and a lighter hover text color
 * (80, 80, 80) from the display, and frees both after the base scheme's resources.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

class PrimaryButtonStyle extends ColorScheme {
	final ColorCache theme;
	final Display display;
	private final Color textColor;
	private final Color hoverTextColor;

	PrimaryButtonStyle(ColorCache theme, ColorCache colorCache, Color color, Display display) {
		super(colorCache, color);
		this.theme = theme;
		this.display = display;
		this.textColor = new Color(this.display, 30, 30, 30);
		this.hoverTextColor = new Color(this.display, 80, 80, 80);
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
