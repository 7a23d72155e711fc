/*
 * Timer callback that runs the wrapped runnable only while the widget is undisposed, and skips it
 * otherwise without logging.
 */
package app.ui;

import org.eclipse.swt.widgets.Widget;

final class WidgetTimerRunnable implements Runnable {
    final Widget widget;
    final Runnable runnable;

    WidgetTimerRunnable(Widget widget, Runnable runnable) {
        this.widget = widget;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (!widget.isDisposed()) {
            runnable.run();
        }
    }
}
