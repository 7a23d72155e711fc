package app.ui;

import ch.qos.logback.core.CoreConstants;
import ch.qos.logback.core.html.CssBuilder;

/**
 * Style of the log table: a shaded header row, one line per event, warnings and errors marked.
 */
public class TableCssBuilder implements CssBuilder {

	@Override
	public void addCss(StringBuilder sbuf) {
		sbuf.append("<style type=\"text/css\">").append(CoreConstants.LINE_SEPARATOR);
		sbuf.append("table { border-collapse: collapse; width: 100%; font: 12px monospace; }").append(CoreConstants.LINE_SEPARATOR);
		sbuf.append("td { padding: 1px 6px; vertical-align: top; border-bottom: 1px solid #ddd; }").append(CoreConstants.LINE_SEPARATOR);
		sbuf.append("tr.header td { font-weight: bold; background: #eee; }").append(CoreConstants.LINE_SEPARATOR);
		sbuf.append("tr.WARN td { background: #fff4d0; }").append(CoreConstants.LINE_SEPARATOR);
		sbuf.append("tr.ERROR td { background: #ffd8d8; }").append(CoreConstants.LINE_SEPARATOR);
		sbuf.append("</style>").append(CoreConstants.LINE_SEPARATOR);
	}
}
