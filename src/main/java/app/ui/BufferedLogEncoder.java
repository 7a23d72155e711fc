/*
 * Layout-wrapping encoder used by LogBuffer for HTML output; stopping it also stops the wrapped
 * layout.
 */
package app.ui;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.encoder.LayoutWrappingEncoder;

class BufferedLogEncoder extends LayoutWrappingEncoder<ILoggingEvent> {
	final LogBuffer owner;

	BufferedLogEncoder(LogBuffer owner) {
		this.owner = owner;
	}

	@Override
	public void stop() {
		super.stop();
		this.layout.stop();
	}
}
