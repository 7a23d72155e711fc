/*
 * Wraps a Callable so that, after the delegate finishes, a CloseProgressTask is posted through
 * FacadeApplication.asyncExec; the delegate's result or exception reaches the caller unchanged.
 */
package app.ui;

import java.util.concurrent.Callable;

/**
 * Runs the delegate and afterwards schedules the cleanup on the UI thread.
 */
class CallableWithCleanup implements Callable {
    
    final Callable delegate;

    final BaseDialog pane;

    final InfoDialog[] locks;

    CallableWithCleanup(BaseDialog pane, Callable delegate, InfoDialog[] locks) {
        this.pane = pane;
        this.delegate = delegate;
        this.locks = locks;
    }

    @Override
    public Object call() throws Exception {
        try {
            return delegate.call();
        } finally {
            // Because this is in a finally block, the cleanup is queued even when the delegate
            // throws.
            FacadeApplication.asyncExec(new CloseProgressTask(this));
        }
    }
    
    
}
