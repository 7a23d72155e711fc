/*
 * Checked exception for an aborted operation; the first two constructors take their message from
 * Messages under a fixed key, and the third uses the caller's message.
 */
package app.ui;

public class TaskAbortException extends Exception {
    public TaskAbortException() {
        super(Messages.getString("Error.TaskAbortException.OperationAborted"));
    }

    public TaskAbortException(Throwable cause) {
        super(Messages.getString("Error.TaskAbortException.OperationAborted"), cause);
    }

    public TaskAbortException(String message, Throwable cause) {
        super(message, cause);
    }
}
