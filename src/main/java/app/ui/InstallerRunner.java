/*
 * Performs an UploadRequest's installation on the thread that runs it, then marks it finished and
 * reports completion or I/O failure.
 */
package app.ui;

import java.io.IOException;

class InstallerRunner implements Runnable {
    final UploadRequest installer;
    final CancellableMonitor context;

    /**
     * Creates installation runner.
     * @param installer a UploadRequest
     * @param context a CancellableMonitor
     */
    InstallerRunner(UploadRequest installer, CancellableMonitor context) {
        this.installer = installer;
        this.context = context;
    }

    /**
     * Invokes installer and notifies listener.
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            this.installer.install(this.context);
            // finished is set only after install returns normally, so interrupts and aborts leave
            // it false; the listener is skipped when a restart is needed.
            this.installer.finished = true;
            if (this.installer.listener != null && !this.installer.isLanladexRestartNeeded()) {
                this.installer.listener.onSetupComplete();
            }
        } catch (InterruptedException e) {
            // ignored
        } catch (IOException e) {
            // The monitor gets an IOException with the installer's error message, keeping the
            // original as cause.
            this.context.notifyProblem(new IOException(installer.getErrorMessage()).initCause(e));
        } catch (TaskAbortException e) {
            // ignored
        }
    }
}
