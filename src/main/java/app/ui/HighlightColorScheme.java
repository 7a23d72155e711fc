/*
 * Color scheme for highlighted UI areas. It swaps in two hover and pressed colors that it creates
 * on the given display, and takes the disabled color from the parent cache rather than the color
 * source. It owns those two colors plus the border and accent colors passed in, and frees all four
 * in dispose after the base class.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Color scheme used in highlighted areas of UI
 *
 */
class HighlightColorScheme extends ColorScheme {

    private final Color hoverColor;
    private final Color pressedColor;
    final Display display;
    final Color borderColor;
    final Color accentColor;
    final ColorCache colorCache;

    HighlightColorScheme(ColorCache parent, ColorCache colorSource, Color foreground, Color background, Display display, Color borderColor, Color accentColor) {
        super(colorSource, foreground, background);
        this.colorCache=parent;
        this.display = display;
        this.borderColor = borderColor;
        this.accentColor = accentColor;
        // These colors are allocated on the display when the scheme is built, so each scheme must
        // be disposed to release them.
        hoverColor = new Color(this.display, 0xfe, 0xe2, 0x0c);
        pressedColor = new Color(this.display, 0xfe, 0xf0, 0x8a);
    }

    @Override
    public Color getHover() {
        return hoverColor;
    }

    @Override
    public Color getPressed() {
        return pressedColor;
    }

    @Override
    public Color getDisabled() {
        return colorCache.getDisabledColor();
    }

    @Override
    public void dispose() {
        super.dispose();
        hoverColor.dispose();
        pressedColor.dispose();
        borderColor.dispose();
        accentColor.dispose();
    }
}
