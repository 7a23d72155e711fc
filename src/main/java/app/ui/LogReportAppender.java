package app.ui;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.ThrowableProxy;
import ch.qos.logback.core.AppenderBase;
import ch.qos.logback.core.Layout;

/**
 * Logback appender that turns each logging event into a crash report holding the formatted
 * message, its first line as a hint, and the thrown exception when the event carries one. It will
 * not start without a layout.
 */
public class LogReportAppender extends AppenderBase<ILoggingEvent> {

    private Layout<ILoggingEvent> layout;

    public LogReportAppender() {
        super();
    }

    /**
     * @param _layout
     */
    public void setLayout(Layout<ILoggingEvent> _layout) {
        this.layout = _layout;
    }

    @Override
    public void start() {
        // Without a layout the error is recorded and the appender stays stopped, so append is
        // never reached.
        if (this.layout == null) {
            addError("layout not configured");
            return;

        }
        super.start();
    }

    @Override
    protected void append(ILoggingEvent event) {
        Throwable throwable = null;

        IThrowableProxy thr = event.getThrowableProxy();

        // Only a ThrowableProxy gives back the original Throwable; other proxy kinds leave it
        // null.
        if (thr instanceof ThrowableProxy) {
            throwable = ((ThrowableProxy) thr).getThrowable();
        }

        String message = event.getFormattedMessage();
        String hint = firstLine(message);
        new CrashReporter().report(new CrashReport(hint, message, throwable));
    }

    /**
     * Returns the text up to the first line break.
     *
     * @param in
     */
    private static String firstLine(String in) {
        // Cuts at the earlier of the two break characters: "a\r\nb" and "a\nb\rc" both give "a";
        // text without breaks comes back whole.
        int lf = in.indexOf('\n');
        int cr = in.indexOf('\r');
        if (lf == -1 && cr == -1) {
            return in;
        }

        if (cr == -1) {
            return in.substring(0, lf);
        }

        if (lf == -1) {
            return in.substring(0, cr);
        }

        return in.substring(0, Math.min(lf, cr));
    }

}
