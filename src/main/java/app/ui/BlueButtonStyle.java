/*
 * A color scheme that also holds an outline color, which it disposes right after the base scheme's
 * own resources.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;

class BlueButtonStyle extends ColorScheme {
	final ColorCache theme;
	final Color outlineColor;

	BlueButtonStyle(ColorCache theme, ColorCache colorCache, Color color, Color outlineColor) {
		super(colorCache, color);
		this.theme = theme;
		this.outlineColor = outlineColor;
	}

	@Override
	public void dispose() {
		super.dispose();
		this.outlineColor.dispose();
	}
}
