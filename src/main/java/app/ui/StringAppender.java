package app.ui;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.OutputStreamAppender;
import ch.qos.logback.core.encoder.Encoder;

/**
 * Logback appender that encodes events into an in-memory buffer rather than a file or console;
 * getOutput returns everything written so far as UTF-8 text.
 */
public class StringAppender extends OutputStreamAppender<ILoggingEvent> {
    final private BufferOutputStream stream;

    public StringAppender(Encoder<ILoggingEvent> _encoder) {
        stream = new BufferOutputStream(this);
        
        setEncoder(_encoder);
        setOutputStream(stream);
    }

    public String getOutput() {
        return stream.toString();
    }
}
