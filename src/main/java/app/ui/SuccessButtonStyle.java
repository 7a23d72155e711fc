/*
 * A color scheme whose only added resource is a green text color (0, 155, 0), created from the
 * display and disposed after the base scheme's resources.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

class SuccessButtonStyle extends ColorScheme {
	final ColorCache theme;
	final Display display;
	private final Color textColor;

	SuccessButtonStyle(ColorCache theme, ColorCache colorCache, Color color, Display display) {
		super(colorCache, color);
		this.theme = theme;
		this.display = display;
		this.textColor = new Color(this.display, 0, 155, 0);
	}

	@Override
	public Color getTextColor() {
		return this.textColor;
	}

	@Override
	public void dispose() {
		super.dispose();
		this.textColor.dispose();
	}
}
