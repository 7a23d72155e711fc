package app.ui;

import org.eclipse.swt.graphics.Color;

/**
 * One style step from the parser: bold and underline deltas, an optional color to push, or a pop
 * of the current color.
 */
class StyleChange {
    final Object data;
    final int boldDelta;
    final Color color;
    final boolean pop;
    final int underlineDelta;

    final RichTextParser owner;

    public StyleChange(final RichTextParser owner1, final int boldDelta1,
            final int underlineDelta1, final Object data1, final Color color1,
            final boolean pop1) {
        owner = owner1;
        boldDelta = boldDelta1;
        underlineDelta = underlineDelta1;
        color = color1;
        pop = pop1;
        data = data1;
    }
}
