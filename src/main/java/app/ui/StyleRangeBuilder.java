package app.ui;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;

/**
 * Builds SWT style ranges from style changes applied in order at text offsets. Bold and underline
 * are counted as nesting depths and colors kept as a stack, so each range takes the style in force
 * from its start up to the next change.
 */
class StyleRangeBuilder {
    private int underlineDepth;
    private LinkedList<Color> colors;
    private LinkedList<StyleRange> ranges;

    final RichTextParser owner;
    private int boldDepth;

    StyleRangeBuilder(final RichTextParser owner) {
        this.owner = owner;
        this.colors = new LinkedList<Color>();
        this.ranges = new LinkedList<StyleRange>();
    }

    public void apply(final int offset, final StyleChange change) {
        this.boldDepth += change.boldDelta;
        this.underlineDepth += change.underlineDelta;
        if (change.pop) {
            // A pop wins over a color given in the same change; popping an empty stack returns
            // null and changes nothing.
            this.colors.pollLast();
        } else if (change.color != null) {
            this.colors.addLast(change.color);
        }
        final StyleRange last = (this.ranges.size() > 0) ? this.ranges
                .getLast() : null;
        StyleRange range;
        // A change at or before the last range's start updates that range instead of adding an
        // empty one; otherwise the last range is closed, e.g. start 5 and offset 12 give length 7.
        if (last != null && last.start >= offset) {
            range = last;
        } else {
            ranges.addLast(range = new StyleRange());
            range.start = offset;
            if (last != null && last.start < offset) {
                last.length = offset - last.start;
            }
        }
        // Bold while any bold level is open; 1 is SWT.BOLD.
        range.fontStyle = (this.boldDepth > 0) ? 1 : 0;
        range.foreground = (this.colors.size() > 0) ? this.colors
                .getLast() : null;
        range.underline = this.underlineDepth > 0;
        range.data = change.data;
    }

    public List<StyleRange> getRanges() {
        // The last range has no length set until a later change closes it, so it is left out; the
        // sublist is a view of the internal list.
        if (this.ranges.size() > 0 && this.ranges.getLast().length == 0) {
            return (List<StyleRange>) this.ranges.subList(0,
                    this.ranges.size() - 1);
        }
        return (List<StyleRange>) this.ranges;
    }
}
