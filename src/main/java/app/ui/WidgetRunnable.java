/*
 * Runs the wrapped runnable only if the widget is still undisposed when the display thread reaches
 * it; otherwise it logs a warning naming the runnable's class.
 */
package app.ui;

import org.eclipse.swt.widgets.Widget;

final class WidgetRunnable implements Runnable {
    final Widget widget;
    final Runnable runnable;

    WidgetRunnable(Widget widget, Runnable runnable) {
        this.widget = widget;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (!widget.isDisposed()) {
            runnable.run();
        } else {
            FacadeApplication.log.warn("Widget disposed, runnable not running " + runnable.getClass());
        }
    }
}
