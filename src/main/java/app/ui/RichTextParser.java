package app.ui;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;

/**
 * Parses HTML-like text (b, u, a href, br and the entities lt, gt, amp, quot, nbsp) into plain
 * text and style ranges. A link range carries its URL as the range data.
 */
public class RichTextParser {

    private static final Pattern TOKEN = Pattern.compile(
            "<(/?)(b|u|a|br)(?:\\s+href=\"([^\"]*)\")?\\s*/?>|&(lt|gt|amp|quot|nbsp);",
            Pattern.CASE_INSENSITIVE);

    private final StringBuilder text = new StringBuilder();
    private final StyleRangeBuilder builder = new StyleRangeBuilder(this);

    public RichTextParser(String source) {
        if (source == null) {
            return;
        }
        Matcher m = TOKEN.matcher(source);
        int pos = 0;
        while (m.find()) {
            text.append(source, pos, m.start());
            pos = m.end();
            if (m.group(4) != null) {
                text.append(entity(m.group(4).toLowerCase()));
                continue;
            }
            boolean close = !m.group(1).isEmpty();
            switch (m.group(2).toLowerCase()) {
            case "b":
                builder.apply(text.length(), new StyleChange(this, close ? -1 : 1, 0, null, null, false));
                break;
            case "u":
                builder.apply(text.length(), new StyleChange(this, 0, close ? -1 : 1, null, null, false));
                break;
            case "a":
                if (close) {
                    builder.apply(text.length(), new StyleChange(this, 0, -1, null, null, true));
                } else {
                    builder.apply(text.length(), new StyleChange(this, 0, 1, m.group(3),
                            Display.getDefault().getSystemColor(SWT.COLOR_LINK_FOREGROUND), false));
                }
                break;
            default:
                text.append('\n');
            }
        }
        text.append(source.substring(pos));
        builder.apply(text.length(), new StyleChange(this, 0, 0, null, null, false));
    }

    private static String entity(String name) {
        switch (name) {
        case "lt":
            return "<";
        case "gt":
            return ">";
        case "quot":
            return "\"";
        case "nbsp":
            return "\u00a0";
        default:
            return "&";
        }
    }

    public String getText() {
        return text.toString();
    }

    public List<StyleRange> getStyleRanges() {
        return builder.getRanges();
    }
}
