package app.ui;

import org.eclipse.swt.graphics.Color;

/**
 * One style step for the rich text parser: changes to bold and underline depth, a color to push or
 * a pop of the last color, and data attached to the range.
 */
class StyleChange {
    final Object data;
    final int boldDelta;
    final Color color;
    final boolean pop;
    final int underlineDelta;

    final RichTextParser owner;

    public StyleChange(final RichTextParser owner, final int boldDelta,
            final int underlineDelta, final Object data, final Color color,
            final boolean pop) {
        this.owner = owner;
        this.boldDelta = boldDelta;
        this.underlineDelta = underlineDelta;
        this.color = color;
        this.pop = pop;
        this.data = data;
    }
}
