/*
 * Maps an element's visual states to SWT colors. Foreground and background are fixed by the
 * constructor, while the disabled, selected, hover, pressed and border colors are looked up on the
 * ColorCache at each call. Subclasses override single getters and dispose to use colors they own.
 * The base scheme owns none, so its dispose does nothing.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;

/**
 * Holds colors that represent the colors of an element depending on its state
 */
public class ColorScheme {

    private ColorCache colorSource;
    private Color foreground;
    private Color background;

    public ColorScheme(ColorCache colorSource, Color foreground, Color background) {
        this.colorSource = colorSource;
        this.foreground = foreground;
        this.background = background;
    }

    /**
     * Single-color form: the same color serves as both foreground and background, so text and fill
     * match unless a subclass overrides them.
     */
    public ColorScheme(ColorCache parent, Color color) {
        this(parent, color, color);
    }

    public Color getBackground() {
        return background;
    }

    public Color getDisabled() {
        return colorSource.getForegroundColor();
    }

    public Color getSelected() {
        return colorSource.getForegroundColor();
    }

    public Color getHover() {
        return colorSource.getHoverColor();
    }

    public Color getPressed() {
        return colorSource.getDarkBlueColor();
    }

    public Color getForeground() {
        return foreground;
    }

    public Color getTextColor() {
        return foreground;
    }

    /**
     * The text colors call the overridable getHover and getPressed, so a subclass that replaces
     * those also changes the matching text colors.
     */
    public Color getHoverTextColor() {
        return getHover();
    }

    public Color getPressedTextColor() {
        return getPressed();
    }

    /**
     * Top and bottom colors of a vertical gradient fill; a plain scheme fills with its background.
     */
    public Color getGradientTop() {
        return background;
    }

    public Color getGradientBottom() {
        return background;
    }

    public Color getBorder() {
        return colorSource.getBorderColor();
    }

    public void dispose() {
    }

    public ColorCache getSource() {
        return colorSource;
    }
}
