/*
 * Supplies theme colors either as SWT system colors taken from the display or as Color objects
 * built from fixed RGB values and cached per RGB. init must run before any getter, because it
 * stores the display and creates the cache that getColor and dispose lock on. Colors built from
 * RGB values belong to the palette, and dispose releases them. System colors belong to the display
 * and never enter the cache. Subclasses change the theme by overriding single getters to return
 * other RGB constants or system color ids.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * This class holds a lot of commonly used colors and provides access to the system colors.
 * 
 */

public class ColorPalette implements ThemeColors {
	/**
	 * These static RGBs are shared by every instance and its subclasses. They serve as cache keys,
	 * and SWT compares RGB by component values, so each value maps to one Color per palette.
	 */
	protected static RGB lightGray = new RGB(247, 246, 244);
    protected static RGB paleBlue = new RGB(237, 243, 255);
    protected static RGB darkText = new RGB(51, 51, 51);
    protected static RGB mediumGray = new RGB(150, 150, 150);
    protected static RGB borderGray = new RGB(229, 229, 229);
    protected static RGB separatorGray = new RGB(217, 217, 217);
    protected static RGB panelBlue = new RGB(238, 243, 250);
    protected static RGB skyBlue = new RGB(153, 222, 253);
    protected static RGB paleSkyBlue = new RGB(213, 239, 252);
    protected static RGB softRed = new RGB(255, 158, 158);
    protected static RGB slateBlue = new RGB(148, 168, 202);
    protected static RGB linkBlue = new RGB(18, 103, 168);
    protected static RGB deepBlue = new RGB(0, 92, 169);
    protected static RGB strongBlue = new RGB(0, 116, 199);

    /**
     * Maps each RGB to the one Color created for it, and is the lock for every cache access. It
     * stays null until init runs.
     */
    private Map<RGB, Color> colorCache;
    private Display display;
    /**
     * Volatile so that a thread reading isDisposed sees the flag set by dispose, even without
     * holding the cache lock.
     */
    private volatile boolean disposed;

	/**
	 * Stores the display used to create colors, starts an empty cache and clears the disposed
	 * flag, so the palette can be initialized again after dispose.
	 */
	@Override
	public final void init(Display display) {
		this.display = display;
		colorCache = new HashMap<RGB, Color>();
		disposed = false;
	}

	/**
	 * Disposes each cached Color while holding the cache lock, so getColor cannot add an entry
	 * during the loop. Entries stay in the map, and getColor replaces a disposed one the next time
	 * it is asked for.
	 */
	@Override
	public final void dispose() {
		synchronized (colorCache) {
			for (Color color : colorCache.values()) {
				color.dispose();
			}
		}
		disposed = true;
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Falls back to the default display once the stored one is disposed, so colors can still be
	 * created after that point.
	 */
	private Display getDisplay() {
		if (display.isDisposed())
			return Display.getDefault();
		return display;
	}

	protected final Color getSystemColor(int color) {
		// Run only with assertions on; getDisplay itself throws if init was not called.
		assert getDisplay() != null : "Palette not initialized";
		return getDisplay().getSystemColor(color);
	}

	/**
	 * Returns the cached Color for rgb, or creates one when none is cached or the cached one is
	 * disposed, as happens after dispose. Every caller with an equal RGB gets the same instance,
	 * so callers must not dispose it themselves.
	 */
	protected final Color getColor(RGB rgb) {
		assert getDisplay() != null : "Palette not initialized";
		// The lookup is done under the lock so two threads never create a Color for the same RGB.
		synchronized (colorCache) {
			Color result = colorCache.get(rgb);
			if (result == null || result.isDisposed()) {
				result = new Color(getDisplay(), rgb);
				colorCache.put(rgb, result);
			}
			return result;
		}
	}

	/**
	 * Getters that go through getColor return cached Colors owned by the palette, and those that
	 * use getSystemColor return colors owned by the display. Some roles share one instance:
	 * getPanelBackground, getPanelAltBackground and getPanelHighlight all return the panelBlue
	 * Color.
	 */
	@Override
	public Color getBackgroundColor() {
		return getColor(lightGray);
	}

	@Override
	public Color getAccent() {
		return getSystemColor(SWT.COLOR_WHITE);
	}

	@Override
	public Color getInfoBackground() {
		return getColor(paleBlue);
	}

	@Override
	public Color getBorderShadow() {
		return getSystemColor(SWT.COLOR_GRAY);
	}

	@Override
	public Color getShadowColor() {
		return getSystemColor(SWT.COLOR_INFO_BACKGROUND);
	}

	@Override
	public Color getTextColor() {
		return getSystemColor(SWT.COLOR_INFO_FOREGROUND);
	}

	@Override
	public Color getDefaultColor() {
		return getSystemColor(SWT.COLOR_WHITE);
	}

	@Override
	public Color getSuccessBackground() {
		return getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	@Override
	public Color getSelectionBackground() {
		return getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	@Override
	public Color getSelectionHighlight() {
		return getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	@Override
	public Color getPositiveBackground() {
		return getSystemColor(SWT.COLOR_WHITE);
	}

	@Override
	public Color getPaleBackground() {
		return getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	/**
	 * getMutedBorder also returns this same mediumGray Color instance.
	 */
	@Override
	public Color getMutedText() {
		return getColor(mediumGray);
	}

	@Override
	public Color getPanelBackground() {
		return getColor(panelBlue);
	}

	@Override
	public Color getWarningBackground() {
		return getSystemColor(SWT.COLOR_WHITE);
	}

	@Override
	public Color getNoteBackground() {
		return getSystemColor(SWT.COLOR_WHITE);
	}

	@Override
	public Color getSlateText() {
		return getColor(slateBlue);
	}

	@Override
	public Color getMutedBorder() {
		return getColor(mediumGray);
	}

	@Override
	public Color getLinkColor() {
		return getColor(linkBlue);
	}

	@Override
	public Color getStrongText() {
		return getColor(darkText);
	}

	@Override
	public Color getPanelAltBackground() {
		return getColor(panelBlue);
	}

	/**
	 * getSkyAccent returns this same skyBlue instance.
	 */
	@Override
	public Color getSkyHighlight() {
		return getColor(skyBlue);
	}

	@Override
	public Color getPanelHighlight() {
		return getColor(panelBlue);
	}

	@Override
	public Color getPaleSky() {
		return getColor(paleSkyBlue);
	}

	@Override
	public Color getSkyAccent() {
		return getColor(skyBlue);
	}

	@Override
	public Color getNeutralBackground() {
		return getSystemColor(SWT.COLOR_WHITE);
	}

	@Override
	public Color getBorder() {
		return getColor(borderGray);
	}

	@Override
	public Color getSeparator() {
		return getColor(separatorGray);
	}

	@Override
	public Color getSoftError() {
		return getColor(softRed);
	}

	@Override
	public Color getDeepAccent() {
		return getColor(deepBlue);
	}

	@Override
	public Color getStrongAccent() {
		return getColor(strongBlue);
	}

	/**
	 * Foreground comes from the display's black system color, not from the cache.
	 */
	@Override
	public Color getForegroundColor() {
		return getSystemColor(SWT.COLOR_BLACK);
	}

	@Override
	public Color getLightBackground() {
		return getSystemColor(SWT.COLOR_WHITE);
	}
}
