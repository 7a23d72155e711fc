/*
 * Runs a component installer and turns its outcome into monitor calls: success marks the installer
 * finished, an IOException is reported wrapped with the installer's error message, an abort calls
 * done, and an interruption reports nothing.
 */
package app.ui;

import java.io.IOException;

/**
 * Runs the installation of a component and reports the outcome to the monitor.
 */
class InstallTask implements Runnable {

    final CancellableMonitor listener;
    final ComponentInstaller component;

    InstallTask(ComponentInstaller component, CancellableMonitor listener) {
        this.component = component;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            component.install(listener);
            component.finished = true;
        } catch (InterruptedException e) {
            // ignore
        } catch (IOException e) {
            listener.notifyProblem(new IOException(component.getErrorMessage()).initCause(e));
        } catch (TaskAbortException e) {
            listener.done();
        }
    }
}
