package app.ui;

import java.io.IOException;

/**
 * Runs the installation of a request and reports the outcome to the monitor.
 */
class InstallRunnable implements Runnable {

    final MoveRequest request;
    final CancellableMonitor monitor;

    InstallRunnable(MoveRequest request, CancellableMonitor monitor) {
        this.request = request;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            request.install(monitor);
            request.finished = true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            monitor.notifyProblem(new IOException(request.getErrorMessage()).initCause(e));
        } catch (TaskAbortException e) {
            monitor.done();
        }
    }
}
