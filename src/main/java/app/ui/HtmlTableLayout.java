/*
 * HTML layout that opens a table and writes a header row naming each converter of the pattern,
 * styled by TableCssBuilder. The no-argument constructor uses a fixed pattern of seven conversion
 * words.
 */
package app.ui;

import ch.qos.logback.classic.html.HTMLLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.CoreConstants;
import ch.qos.logback.core.pattern.Converter;

public class HtmlTableLayout extends HTMLLayout {

	public HtmlTableLayout() {
		this("%d{yyyy.MM.d}%d{HH:mm:ss.SSS}%level%logger%method%msg%thread");
	}

	public HtmlTableLayout(String pattern) {
		setPattern(pattern);
		setCssBuilder(new TableCssBuilder());
	}

	/**
	 * Appends a table header row with one cell per named converter.
	 */
	private void appendHeaderRow(StringBuilder sbuf) {
		// Walks the converter chain from head; converters whose computed name is null get no cell,
		// and each named one becomes a cell whose class and text are both that name.
		Converter<ILoggingEvent> c = head;
		sbuf.append("<tr class=\"header\">");
		sbuf.append(CoreConstants.LINE_SEPARATOR);
		while (c != null) {
			if (computeConverterName(c) == null) {
				c = c.getNext();
				continue;
			}
			sbuf.append("<td class=\"");
			sbuf.append(computeConverterName(c));
			sbuf.append("\">");
			sbuf.append(computeConverterName(c));
			sbuf.append("</td>");
			sbuf.append(CoreConstants.LINE_SEPARATOR);
			c = c.getNext();
		}
		sbuf.append("</tr>");
		sbuf.append(CoreConstants.LINE_SEPARATOR);
	}

	@Override
	public String getPresentationHeader() {
		StringBuilder sbuf = new StringBuilder();
		sbuf.append(CoreConstants.LINE_SEPARATOR);
		sbuf.append("<table cellspacing=\"0\">");
		sbuf.append(CoreConstants.LINE_SEPARATOR);
		appendHeaderRow(sbuf);
		return sbuf.toString();
	}

}
