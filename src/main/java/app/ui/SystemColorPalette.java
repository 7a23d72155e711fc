/*
 * Routes eleven of ColorPalette's getters to display system colors through four ids and leaves the
 * rest to the base class. These colors are neither cached nor disposed by the palette. init must
 * still be called first, because getSystemColor needs the stored display.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Palette that maps its colors to system {@link Color}s.
 * 
 */

public class SystemColorPalette extends ColorPalette {

	/**
	 * Static ids shared by every instance. For example, getSelectionBackground,
	 * getSelectionHighlight, getPaleBackground, getAccent and getBorderShadow all read
	 * defaultColorId.
	 */
	private static int defaultColorId = SWT.COLOR_WIDGET_BACKGROUND;
	private static int windowColorId = SWT.COLOR_WHITE;
	private static int shadowColorId = SWT.COLOR_INFO_BACKGROUND;
	private static int textColorId = SWT.COLOR_INFO_FOREGROUND;

	@Override
	public Color getShadowColor() {
		return getSystemColor(shadowColorId);
	}

	@Override
	public Color getTextColor() {
		return getSystemColor(textColorId);
	}

	@Override
	public Color getDefaultColor() {
		return getSystemColor(windowColorId);
	}

	@Override
	public Color getSelectionBackground() {
		return getSystemColor(defaultColorId);
	}

	@Override
	public Color getSelectionHighlight() {
		return getSystemColor(defaultColorId);
	}

	@Override
	public Color getPositiveBackground() {
		return getSystemColor(windowColorId);
	}

	@Override
	public Color getPaleBackground() {
		return getSystemColor(defaultColorId);
	}

	@Override
	public Color getBackgroundColor() {
		return getSystemColor(windowColorId);
	}
	
	@Override
	public Color getAccent() {
		return getSystemColor(defaultColorId);
	}

	@Override
	public Color getInfoBackground() {
		return getSystemColor(windowColorId);
	}

	@Override
	public Color getBorderShadow() {
		return getSystemColor(defaultColorId);
	}
}
