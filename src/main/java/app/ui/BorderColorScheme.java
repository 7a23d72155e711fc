/*
 * Color scheme whose vertical gradient runs from a shadow color at the top to a glow color at the
 * bottom, instead of the flat background. It owns both colors and frees them after the base
 * scheme's dispose.
 */
package app.ui;

import org.eclipse.swt.graphics.Color;

/**
 * Color scheme that also disposes its shadow and glow colors
 *
 */
class BorderColorScheme extends ColorScheme {

    final Color shadowColor;
    final Color glowColor;
    final ColorCache colorCache;

    /**
     * parent is stored apart from colorSource. Only colorSource reaches the base class, which
     * looks up the hover, pressed and border colors from it.
     */
    BorderColorScheme(ColorCache parent, ColorCache colorSource, Color foreground,
            Color background, Color shadowColor, Color glowColor) {
        super(colorSource, foreground, background);
        this.colorCache=parent;
        this.shadowColor=shadowColor;
        this.glowColor=glowColor;        
    }

    @Override
    public Color getGradientTop() {
        return shadowColor;
    }

    @Override
    public Color getGradientBottom() {
        return glowColor;
    }

    @Override
    public void dispose() {
        super.dispose();
        shadowColor.dispose();
        glowColor.dispose();
    }
}
