/*
 * Posted to the display thread by timerExecWidget; calling that method again there takes the
 * same-thread branch and starts the timer with the original wait.
 */
package app.ui;

import org.eclipse.swt.widgets.Widget;

final class WidgetRetryRunnable implements Runnable {
    final Widget widget;
    final Runnable runnable;
    final int wait;

    WidgetRetryRunnable(Widget widget, Runnable runnable, int wait) {
        this.widget = widget;
        this.runnable = runnable;
        this.wait = wait;
    }

    @Override
    public void run() {
        FacadeApplication.timerExecWidget(widget, runnable, wait);
    }
}
