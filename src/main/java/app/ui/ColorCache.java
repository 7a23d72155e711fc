/*
 * Keeps one shared palette of SWT colors and button color schemes, handed out by reference count.
 * acquire creates the instance on the first call and counts each caller; dispose lowers the count
 * and, at zero, disposes the colors and schemes held in the fields and clears the instance, so the
 * next acquire builds a new palette. Colors taken from the Display's system colors are not in the
 * list that dispose works through. Getters return the stored objects directly, and several of them
 * return the same object.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

@Deprecated
public class ColorCache {
	private Color shadowColor;
	private Color highlightColor;
	private Color lightGrayColor;
	private Color borderColor;
	private Color backgroundColor;
	private Color foregroundColor;
	private Color disabledColor;
	private Color selectionColor;
	private Color gridColor;
	private Color darkBlueColor;
	private Color accentColor;
	private Color hoverColor;
	private Color mutedColor;
	private Color blueTextColor;
	private ColorScheme blueButtonStyle;
	private ColorScheme grayButtonStyle;
	private ColorScheme whiteButtonStyle;
	private ColorScheme darkButtonStyle;
	private ColorScheme primaryButtonStyle;
	private ColorScheme successButtonStyle;
	private ColorScheme primaryScheme;
	private ColorScheme secondaryScheme;
	private Color linkColor;
	private Color greenColor;
	private Color paleColor;

	/**
	 * Number of acquire calls not yet matched by dispose; static, so every caller shares it.
	 */
	private static int refCount;
	/**
	 * Null before the first acquire and again after the count returns to zero.
	 */
	private static ColorCache instance;

	/**
	 * Calling this method will return a shared ColorCache instance. for each
	 * call to acquire(), you need to call dispose(), which will dispose this
	 * object when the refcount reaches 0.
	 */
	public static ColorCache acquire(Display display) {
		// Built lazily; later calls reuse it until dispose brings the count to zero and clears it.
		if (instance == null) {
			instance = new ColorCache(display);
		}
		refCount++;
		return instance;
	}

	/**
	 * The shared instance with a reference for the caller, as acquire gives it: a caller that
	 * owns its palette disposes it.
	 */
	public static ColorCache forDisplay(Display display) {
		return acquire(display);
	}

	/**
	 * Reached only from acquire while no instance exists.
	 */
	private ColorCache(Display display) {
		// acquire constructs before it increments, so the count is zero here after a full release.
		// For example, acquire, dispose, acquire builds a second instance with fresh colors.
		if (refCount == 0) {
			this.lightGrayColor = new Color(display, 220, 220, 220);
			this.backgroundColor = display.getSystemColor(SWT.COLOR_WHITE);
			this.foregroundColor = display.getSystemColor(SWT.COLOR_BLACK);
			this.disabledColor = display.getSystemColor(SWT.COLOR_YELLOW);
			this.selectionColor = display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
			this.gridColor = display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
			this.shadowColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
			this.highlightColor = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			// The sums give 202, 204, 201.
			this.borderColor = new Color(display, 36 + 166, 36 + 168, 33 + 168);
			this.mutedColor = new Color(display, 150, 150, 150);

			// Text and link colors are separate objects with the same value, and each is disposed
			// on its own.
			this.blueTextColor = new Color(display, 0x12, 0x67, 0xa8);
			this.linkColor = new Color(display, 0x12, 0x67, 0xa8);
			this.hoverColor = new Color(display, 0x94, 0xa8, 0xca);

			// One Color object serves as both the base and the outline color of the blue button
			// style.
			Color blue = new Color(display, 0x00, 0x5c, 0xa9);
			this.blueButtonStyle = new BlueButtonStyle(this, this, blue, blue);
			this.darkBlueColor = new Color(display, 0x0c, 0x49, 0x78);
			this.accentColor = new Color(display, 0x21, 0x8d, 0xdb);
			this.greenColor = new Color(display, 0x40, 0xc0, 0x5e);
			this.paleColor = new Color(display, 0xe6, 0xe6, 0xe6);

			// These three styles create their own text colors from the display; the system color
			// passed in is their base color.
			this.primaryButtonStyle = new PrimaryButtonStyle(this, this, display.getSystemColor(SWT.COLOR_BLACK), display);
			this.darkButtonStyle = new DarkButtonStyle(this, this, display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display);
			this.successButtonStyle = new SuccessButtonStyle(this, this, display.getSystemColor(SWT.COLOR_GREEN), display);

			// The gray style receives each of its two colors twice.
			Color grayLight = new Color(display, 0x60, 0x60, 0x60);
			Color grayDark = new Color(display, 0x35, 0x35, 0x35);
			this.grayButtonStyle = new GrayButtonStyle(this, this, grayLight, grayDark, display, grayLight, grayDark);

			// Created as new objects rather than reusing paleColor, which has the same value.
			Color white = new Color(display, 0xff, 0xff, 0xff);
			Color paleGray = new Color(display, 0xe6, 0xe6, 0xe6);
			this.whiteButtonStyle = new BorderColorScheme(this, this, white, paleGray, white, paleGray);

			// Header strips: link-colored text over a white to pale gray gradient, or plain text
			// over a pale to light gray gradient. The gradient colors are owned by their schemes.
			this.primaryScheme = new BorderColorScheme(this, this, blueTextColor, hoverColor,
					new Color(display, 0xff, 0xff, 0xff), new Color(display, 0xe6, 0xe6, 0xe6));
			this.secondaryScheme = new BorderColorScheme(this, this, foregroundColor, hoverColor,
					new Color(display, 0xe6, 0xe6, 0xe6), new Color(display, 220, 220, 220));
		}
	}

	public Color getShadowColor() {
		return this.shadowColor;
	}

	public Color getHighlightColor() {
		return this.highlightColor;
	}

	public Color getLightGrayColor() {
		return this.lightGrayColor;
	}

	public Color getBorderColor() {
		return this.borderColor;
	}

	public Color getBackgroundColor() {
		return this.backgroundColor;
	}

	public Color getGridColor() {
		return this.gridColor;
	}

	/**
	 * Each call releases one acquire. Only the call that brings the count to zero disposes the
	 * colors this constructor stored in its own fields, and each of the eight schemes.
	 */
	public void dispose() {
		refCount--;
		if (refCount == 0) {
			this.darkBlueColor.dispose();
			this.lightGrayColor.dispose();
			this.accentColor.dispose();
			this.borderColor.dispose();
			this.hoverColor.dispose();
			this.mutedColor.dispose();
			this.greenColor.dispose();
			this.paleColor.dispose();

			this.blueTextColor.dispose();
			this.linkColor.dispose();
			this.blueButtonStyle.dispose();
			this.grayButtonStyle.dispose();
			this.whiteButtonStyle.dispose();
			this.darkButtonStyle.dispose();
			this.primaryButtonStyle.dispose();
			this.successButtonStyle.dispose();
			this.primaryScheme.dispose();
			this.secondaryScheme.dispose();

			// Clearing the instance makes the next acquire construct a new palette instead of
			// returning one whose colors are disposed.
			instance = null;
		}
	}

	/**
	 * Same object as getBorderColor.
	 */
	public Color getImageFrameColor() {
		return this.borderColor;
	}

	/**
	 * Same object as getLightGrayColor.
	 */
	public Color getImageFrameOuterColor() {
		return this.lightGrayColor;
	}

	/**
	 * Same object as getMutedColor.
	 */
	public Color getIndicatorBorderColor() {
		return this.mutedColor;
	}

	public Color getIndicatorBackground() {
		return this.backgroundColor;
	}

	/**
	 * The indicator fill and the bar color are both the accent color.
	 */
	public Color getIndicatorFillColor() {
		return this.accentColor;
	}

	public Color getBarColor() {
		return this.accentColor;
	}

	public Color getMutedColor() {
		return this.mutedColor;
	}

	public Color getForegroundColor() {
		return this.foregroundColor;
	}

	public Color getDisabledColor() {
		return this.disabledColor;
	}

	public Color getHoverColor() {
		return this.hoverColor;
	}

	public Color getSelectionColor() {
		return this.selectionColor;
	}

	public Color getDarkBlueColor() {
		return this.darkBlueColor;
	}

	public Color getAccentColor() {
		return this.accentColor;
	}

	public ColorScheme getBlueButtonStyle() {
		return this.blueButtonStyle;
	}

	public Color getGreenColor() {
		return this.greenColor;
	}

	public Color getPaleColor() {
		return this.paleColor;
	}

	public Color getBlueTextColor() {
		return this.blueTextColor;
	}

	public Color getLinkColor() {
		return this.linkColor;
	}

	public ColorScheme getGrayButtonStyle() {
		return this.grayButtonStyle;
	}

	public ColorScheme getWhiteButtonStyle() {
		return this.whiteButtonStyle;
	}

	public ColorScheme getDarkButtonStyle() {
		return this.darkButtonStyle;
	}

	public ColorScheme getPrimaryButtonStyle() {
		return this.primaryButtonStyle;
	}

	public ColorScheme getSuccessButtonStyle() {
		return this.successButtonStyle;
	}

	public ColorScheme getPrimaryScheme() {
		return this.primaryScheme;
	}

	public ColorScheme getSecondaryScheme() {
		return this.secondaryScheme;
	}
}
