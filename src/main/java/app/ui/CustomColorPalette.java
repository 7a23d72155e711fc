/*
 * Overrides every color getter of ColorPalette with its own fixed RGB values, all created and
 * cached through the inherited getColor. Two getters, getDefaultColor and getBorderShadow, use a
 * single system color id instead. The constructor initializes the palette with the given display,
 * so an instance is usable as soon as it is built. Where several roles share a value, they get the
 * same cached Color instance.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Palette built from fixed custom colors.
 * 
 */

public class CustomColorPalette extends ColorPalette {

	/**
	 * Static, so every instance shares these values. Each value becomes a key in the instance's
	 * own cache, which gives one Color per value per palette.
	 */
	private static RGB lightGreen = new RGB(230, 255, 180);
	private static RGB paleGreen = new RGB(212, 255, 180);
	private static RGB green = new RGB(154, 255, 78);
	private static RGB lavender = new RGB(185, 130, 235);
	private static RGB lightYellow = new RGB(255, 226, 137);
	private static RGB tan = new RGB(192, 152, 83);
	private static RGB lightPink = new RGB(255, 145, 210);
	private static RGB lightRed = new RGB(255, 127, 127);
	private static RGB paleYellow = new RGB(255, 249, 152); 
	private static RGB gold = new RGB(255, 224, 113);
	private static RGB lightPurple = new RGB(190, 160, 255);
	private static RGB violet = new RGB(161, 127, 255);
	private static RGB mauve = new RGB(203, 189, 241);
	private static RGB peach = new RGB(225, 167, 128);
	private static RGB silver = new RGB(198, 198, 198);
	private static RGB darkGray = new RGB(94, 94, 94);
	private static RGB darkGreen = new RGB(0, 150, 86);
	private static RGB teal = new RGB(100, 150, 86);

		
	
	/**
	 * System color id used by the two getters that take no custom RGB. That color belongs to the
	 * display and is never put in the cache.
	 */
	private final int systemColorIndex = SWT.COLOR_MAGENTA;



	/**
	 * Calls init with the display right away, so the cache exists before any getter runs and
	 * callers need no separate init call.
	 */
	public CustomColorPalette(Display display) {
		super();
		init(display);
	}

	@Override
	public Color getShadowColor() {
		return getColor(lightYellow);
	}

	@Override
	public Color getTextColor() {
		return getColor(tan);
	}

	@Override
	public Color getDefaultColor() {
		return getSystemColor(systemColorIndex);
	}

	@Override
	public Color getSuccessBackground() {
		return getColor(paleGreen);
	}

	/**
	 * getSelectionHighlight and getAccent return this same cached lavender instance.
	 */
	@Override
	public Color getSelectionBackground() {
		return getColor(lavender);
	}

	@Override
	public Color getSelectionHighlight() {
		return getColor(lavender);
	}

	/**
	 * lightGreen also backs getBackgroundColor and getPaleSky, and all three return one cached
	 * instance.
	 */
	@Override
	public Color getPositiveBackground() {
		return getColor(lightGreen);
	}

	@Override
	public Color getPaleBackground() {
		return getColor(paleGreen);
	}

	@Override
	public Color getBackgroundColor() {
		return getColor(lightGreen);
	}
	
	@Override
	public Color getAccent() {
		return getColor(lavender);
	}

	@Override
	public Color getInfoBackground() {
		return getColor(lightPink);
	}

	@Override
	public Color getBorderShadow() {
		return getSystemColor(systemColorIndex);
	}

	@Override
	public Color getMutedText() {
		return getColor(lightRed);
	}

	/**
	 * paleYellow also backs getPanelAltBackground, getNoteBackground and getLightBackground.
	 */
	@Override
	public Color getPanelBackground() {
		return getColor(paleYellow);
	}

	@Override
	public Color getWarningBackground() {
		return getColor(lightRed);
	}

	@Override
	public Color getSkyHighlight() {
		return getColor(paleGreen);
	}

	@Override
	public Color getPanelAltBackground() {
		return getColor(paleYellow);
	}

	@Override
	public Color getPanelHighlight() {
		return getColor(paleGreen);
	}

	@Override
	public Color getPaleSky() {
		return getColor(lightGreen);
	}

	@Override
	public Color getSkyAccent() {
		return getColor(green);
	}

	@Override
	public Color getSeparator() {
		return getColor(violet);
	}

	@Override
	public Color getNeutralBackground() {
		return getColor(mauve);
	}

	@Override
	public Color getBorder() {
		return getColor(lightPurple);
	}

	@Override
	public Color getSoftError() {
		return getColor(peach);
	}

	@Override
	public Color getNoteBackground() {
		return getColor(paleYellow);
	}

	/**
	 * Shares the peach instance with getSoftError.
	 */
	@Override
	public Color getSlateText() {
		return getColor(peach);
	}

	@Override
	public Color getMutedBorder() {
		return getColor(mauve);
	}

	@Override
	public Color getLinkColor() {
		return getColor(green);
	}

	@Override
	public Color getStrongText() {
		return getColor(gold);
	}

	/**
	 * Foreground uses a cached dark gray in place of the base palette's system black.
	 */
	@Override
	public Color getForegroundColor() {
		return getColor(darkGray);
	}

	@Override
	public Color getLightBackground() {
		return getColor(paleYellow);
	}

	@Override
	public Color getDeepAccent() {
		return getColor(darkGreen);
	}

	@Override
	public Color getStrongAccent() {
		return getColor(teal);
	}

}
