/*
 * Checks a progress monitor, then passes it to an exception filter. Any exception is reported
 * together with whether the filter accepts it. When finish is set, the finally block marks the
 * monitor done, even after a failure.
 */
package app.ui;

class MonitorRunnable implements Runnable {
    final FixedWorkProgress progress;
    final ExceptionFilter filter;
    final boolean finish;

    MonitorRunnable(FixedWorkProgress progress, ExceptionFilter filter, boolean finish) {
        this.progress = progress;
        this.filter = filter;
        this.finish = finish;
    }

    public void run() {
        try {
            progress.monitor.check();
            filter.handle(progress.monitor);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting the problem.
            Thread.currentThread().interrupt();
            progress.reportProblem(e, filter.accepts(e));
        } catch (Exception e) {
            progress.reportProblem(e, filter.accepts(e));
        } finally {
            if (finish) progress.monitor.done();
        }
    }

}
