/*
 * Keeps recent events of one logger in a bounded in-memory buffer and renders them on demand as
 * plain text or as an HTML table. The constructor attaches a filtered CyclicBufferAppender to the
 * logger. getText and getHtmlWithPattern each build a fresh started encoder and hand it to
 * dumpBuffer, which replays the buffered events through a StringAppender and stops the encoder
 * afterwards. If logback is not the SLF4J binding, no buffer is created and the render methods
 * return a notice or an empty string.
 */
package app.ui;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.filter.ThresholdFilter;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.encoder.Encoder;
import ch.qos.logback.core.read.CyclicBufferAppender;

import java.nio.charset.Charset;

import org.slf4j.ILoggerFactory;
import org.slf4j.LoggerFactory;

public class LogBuffer {

	/**
	 * Null when logback was not the binding at construction time; dumpBuffer then returns an empty
	 * string.
	 */
	private final CyclicBufferAppender<ILoggingEvent> buffer;

	public LogBuffer(final String loggerName, String levelPropertyName) {
		// Defaults to keeping the 512 most recent events.
		this(loggerName, 512, levelPropertyName);
	}

	public LogBuffer(final String loggerName, final int maxSize,
			String levelPropertyName) {
		ILoggerFactory factory = LoggerFactory.getILoggerFactory();
		if (factory instanceof LoggerContext) {
			LoggerContext context = (LoggerContext) factory;
			final String appenderName = loggerName + "Appender";
			this.buffer = new CyclicBufferAppender<ILoggingEvent>();
			this.buffer.setMaxSize(maxSize);
			this.buffer.setName(appenderName);
			this.buffer.setContext(context);
			ThresholdFilter thresholdFilter = new ThresholdFilter();
			// The threshold level is read from the logger context property named by the caller;
			// unset means INFO, so DEBUG and TRACE events are not buffered.
			String levelValue = context.getProperty(levelPropertyName);
			if (levelValue == null) {
				levelValue = "INFO";
			}
			thresholdFilter.setLevel(levelValue);
			thresholdFilter.start();
			this.buffer.addFilter(thresholdFilter);
			this.buffer.start();
			// Only events reaching this logger that pass the threshold filter are stored; older
			// ones are dropped once maxSize is reached.
			context.getLogger(loggerName).addAppender(this.buffer);
		} else {
			this.buffer = null;
		}
	}

	/**
	 * Renders the buffered events with the given layout pattern.
	 *
	 * @see ch.qos.logback.classic.PatternLayout
	 */
	public String getText(final String logPattern) {
		ILoggerFactory factory = LoggerFactory.getILoggerFactory();
		if (factory instanceof LoggerContext) {
			LoggerContext context = (LoggerContext) factory;
			PatternLayoutEncoder encoder = new PatternLayoutEncoder();
			encoder.setCharset(Charset.forName("UTF-8"));
			encoder.setContext(context);
			encoder.setPattern(logPattern);
			encoder.start();
			return dumpBuffer(encoder, context);
		}
		Class<? extends ILoggerFactory> factoryClass = factory.getClass();
		return "Logging is disabled.\n\n"
				+ "Unexpected version of org.slf4j.ILoggerFactory: "
				+ factoryClass.getName() + "\n"
				+ "Loaded from class loader " + factoryClass.getClassLoader();
	}

	private String dumpBuffer(Encoder<ILoggingEvent> encoder,
			LoggerContext context) {
		if (this.buffer == null) {
			return "";
		}
		StringAppender appender = new StringAppender(encoder);
		appender.setContext(context);
		appender.start();
		// CyclicBufferAppender indexes the oldest event at 0, so counting down from the end writes
		// the newest event first.
		for (int i = this.buffer.getLength() - 1; i >= 0; i--) {
			ILoggingEvent event = this.buffer.get(i);
			appender.doAppend((LoggingEvent) event);
		}
		appender.stop();
		// Each encoder is built per call and is stopped here; for BufferedLogEncoder this also
		// stops its layout.
		encoder.stop();
		return appender.getOutput();
	}

	public String getHtml() {
		return getHtmlWithPattern(null);
	}

	public String getHtmlWithPattern(final String logPattern) {
		ILoggerFactory factory = LoggerFactory.getILoggerFactory();
		if (factory instanceof LoggerContext) {
			LoggerContext context = (LoggerContext) factory;
			HtmlTableLayout layout = (logPattern == null) ? new HtmlTableLayout()
					: new HtmlTableLayout(logPattern);
			layout.setContext(context);
			layout.start();
			BufferedLogEncoder encoder = new BufferedLogEncoder(this);
			encoder.setCharset(Charset.forName("UTF-8"));
			encoder.setContext(context);
			encoder.setLayout(layout);
			encoder.start();
			return dumpBuffer(encoder, context);
		}
		Class<? extends ILoggerFactory> factoryClass = factory.getClass();
		return "<h2>Logging is disabled.</h2>"
				+ "Unexpected version of org.slf4j.ILoggerFactory: "
				+ factoryClass.getName() + "<br/>"
				+ "Loaded from class loader " + factoryClass.getClassLoader();
	}
}
