/*
 * A single install action that may stop through TaskAbortException.
 */
package app.ui;

public interface InstallStep {

    void execute() throws TaskAbortException;

}
