/*
 * Builds a set of SWT fonts from the current display's system font and hands them out, disposing
 * them when that display is disposed. The singleton is created at class load; initFonts reads the
 * preference level, picks the base font (two points smaller at level 1), derives each variant from
 * it and registers run() with disposeExec. Fonts created later on demand (big bold, mono) join the
 * same collections, so run() frees them too. The system font itself is disposed only when it was
 * derived here.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontRegistry implements Runnable {
	private static final FontRegistry INSTANCE = new FontRegistry();

	/**
	 * Copies only the first FontData, adds heightDelta to its height, replaces its style and
	 * creates a new Font that the caller must dispose. For example, a 9 point font with delta -2
	 * and style 1 gives a bold 7 point font; a zero delta keeps the height.
	 */
	public static Font deriveFont(Font font, int heightDelta, int style) {
		FontData data = font.getFontData()[0];
		if (heightDelta != 0) {
			data.setHeight(heightDelta + data.getHeight());
		}
		data.setStyle(style);
		return new Font(font.getDevice(), data);
	}

	/**
	 * Like deriveFont, but sets an absolute height regardless of the base font's size.
	 */
	public static Font deriveAbsoluteFont(Font baseFont, int height, int style) {
		FontData data = baseFont.getFontData()[0];
		data.setHeight(height);
		data.setStyle(style);
		return new Font(baseFont.getDevice(), data);
	}

	public static FontRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Display.getCurrent returns null off the UI thread, so this class must first be used on the
	 * display thread.
	 */
	private FontRegistry() {
		initFonts(Display.getCurrent());
	}

	private Font systemFont;
	private Font boldFont;
	private Font boldItalicFont;
	private Font tahomaFont;
	private Font hugeFont;
	private Font bigBoldFont;
	private Font smallFont;
	private Font smallBoldFont;
	private Font tinyFont;
	private Font textFont;
	private Font strongFont;
	private Font italicFont;
	private Font titleFont;
	private ArrayList<Font> allFonts;
	/**
	 * Fonts created on demand, keyed by name; run() frees them together with allFonts.
	 */
	private Map<Object, Font> cachedFonts;
	/**
	 * True when systemFont was derived here rather than borrowed from the display.
	 */
	private boolean ownsSystemFont;

	private void initFonts(Display display) {
		this.allFonts = new ArrayList<Font>();
		this.cachedFonts = new HashMap<Object, Font>();
		Preferences preferences = FacadeApplication.getService(Preferences.class);
		// A missing Preferences service counts as a level other than 1.
		boolean isLevel1 = preferences != null && preferences.getLevel() == 1;
		this.ownsSystemFont = isLevel1;

		// System font
		if (isLevel1) {
			this.systemFont = deriveFont(display.getSystemFont(), -2, 0);
		} else {
			this.systemFont = display.getSystemFont();
		}

		// Variants: bold, italic, big
		this.boldFont = deriveFont(this.systemFont, 0, 1);
		this.allFonts.add(this.boldFont);
		this.italicFont = deriveFont(this.systemFont, 0, 2);
		this.allFonts.add(this.italicFont);
		this.boldItalicFont = deriveFont(this.systemFont, 0, 3);
		this.allFonts.add(this.boldItalicFont);
		// Seven points above the base; a 9 point base gives 16.
		this.hugeFont = deriveFont(this.systemFont, 7, 0);
		this.allFonts.add(this.hugeFont);

		// Small variants
		this.smallFont = deriveFont(this.systemFont, -1, 0);
		this.allFonts.add(this.smallFont);
		// Created by face name at a fixed size, 7 points at level 1 and 5 otherwise, instead of
		// being derived from the base.
		this.tahomaFont = new Font(this.smallFont.getDevice(), "Tahoma", isLevel1 ? 7 : 5, 0);
		this.allFonts.add(this.tahomaFont);
		this.smallBoldFont = deriveFont(this.systemFont, -1, 1);
		this.allFonts.add(this.smallBoldFont);
		this.tinyFont = deriveFont(this.systemFont, -2, 0);
		this.allFonts.add(this.tinyFont);

		// Strong/title fonts
		this.strongFont = deriveFont(this.systemFont, 0, 1);
		// A separate bold font equal to boldFont, listed so that it is disposed on its own.
		this.allFonts.add(this.strongFont);
		// Title and text fonts take absolute heights, 18 and 13 points at level 1 and 15 and 10
		// otherwise, and keep the base font's face.
		this.titleFont = deriveAbsoluteFont(this.systemFont, isLevel1 ? 18 : 15, 1);
		this.allFonts.add(this.titleFont);
		this.textFont = deriveAbsoluteFont(this.systemFont, isLevel1 ? 13 : 10, 0);
		this.allFonts.add(this.textFont);

		// Ties the disposal of every font to the disposal of this display.
		display.disposeExec(this);
	}

	/**
	 * Builds new collections and new fonts on the given display and registers run() with it again;
	 * fonts from the earlier call are no longer in the new collections.
	 */
	public void reinitFonts(Display display) {
		initFonts(display);
	}

	/**
	 * Built lazily from hugeFont in bold and rebuilt if it was disposed; synchronized, so two
	 * callers cannot each create one.
	 */
	public synchronized Font getBigBoldFont() {
		if (this.bigBoldFont == null || this.bigBoldFont.isDisposed()) {
			this.bigBoldFont = deriveFont(this.hugeFont, 0, 1);
			this.allFonts.add(this.bigBoldFont);
		}
		return this.bigBoldFont;
	}

	@Override
	public void run() {
		// Frees every listed and cached font, then empties both collections so that a second run
		// does not dispose them again.
		for (Font font : this.allFonts) {
			font.dispose();
		}
		for (Font font : this.cachedFonts.values()) {
			font.dispose();
		}
		// Uses the level recorded in initFonts so only a derived system font is disposed.
		if (this.ownsSystemFont) {
			this.systemFont.dispose();
		}
		this.allFonts.clear();
		this.cachedFonts.clear();
	}

	public Font getSmallFont() {
		return this.smallFont;
	}

	public Font getSmallBoldFont() {
		return this.smallBoldFont;
	}

	public Font getBoldFont() {
		return this.boldFont;
	}

	public Font getBoldItalicFont() {
		return this.boldItalicFont;
	}

	public Font getItalicFont() {
		return this.italicFont;
	}

	public Font getStrongFont() {
		return this.strongFont;
	}

	public Font getSystemFont() {
		return this.systemFont;
	}

	public Font getTahomaFont() {
		return this.tahomaFont;
	}

	public Font getTitleFont() {
		return this.titleFont;
	}

	public Font getTextFont() {
		return this.textFont;
	}

	/**
	 * Label and button fonts are the base system font itself.
	 */
	public Font getLabelFont() {
		return this.systemFont;
	}

	public Font getButtonFont() {
		return this.systemFont;
	}

	public Font getBodyFont() {
		return this.textFont;
	}

	public Font getHeaderFont() {
		return this.boldFont;
	}

	public Font getSelectedFont() {
		return this.boldFont;
	}

	public Font getSummaryFont() {
		return this.boldFont;
	}

	public Font getHeadingFont() {
		return this.strongFont;
	}

	public Font getDisabledFont() {
		return this.italicFont;
	}

	/**
	 * A fixed-width font of the system font's height, created on first use and disposed by run().
	 */
	public synchronized Font getMonoFont() {
		// Stored under the key mono and recreated when it is missing or disposed, at the base
		// font's height.
		Font font = this.cachedFonts.get("mono");
		if (font == null || font.isDisposed()) {
			font = new Font(this.systemFont.getDevice(), "Courier New", this.systemFont.getFontData()[0].getHeight(), 0);
			this.cachedFonts.put("mono", font);
		}
		return font;
	}
}
