package app.ui;

/**
 * Runs a filter's work for a fixed-work progress on the pool. A failure the filter accepts is
 * reported without a stack trace, any other with one.
 */
class FixedWorkTaskRunner implements Runnable {

    final FixedWorkProgress<?> owner;
    final ExceptionFilter filter;
    final boolean finishMonitor;

    FixedWorkTaskRunner(FixedWorkProgress<?> owner, ExceptionFilter filter, boolean finishMonitor) {
        this.owner = owner;
        this.filter = filter;
        this.finishMonitor = finishMonitor;
    }

    @Override
    public void run() {
        ProgressItem monitor = owner.getMonitor();
        try {
            monitor.check();
            filter.handle(monitor);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            owner.reportProblem(e, false);
        } catch (Exception e) {
            owner.reportProblem(e, !filter.accepts(e));
        } finally {
            if (finishMonitor) {
                monitor.done();
            }
        }
    }
}
