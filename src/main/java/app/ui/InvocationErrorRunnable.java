/*
 * Runnable that unwraps the cause of an InvocationTargetException into a UserException and shows
 * it through the owning dialog's showError. The cause is the exception thrown by the invoked code,
 * which is the one worth reporting.
 */
package app.ui;

import java.lang.reflect.InvocationTargetException;

class InvocationErrorRunnable implements Runnable {

    final InvocationTargetException exception;
    final FileSelectionDialog owner;

    InvocationErrorRunnable(FileSelectionDialog owner, InvocationTargetException exception) {
        this.owner = owner;
        this.exception = exception;
    }


    @Override
    public void run() {
        owner.showError(new UserException(exception.getCause()));
    }
}
