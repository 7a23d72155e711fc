/*
 * Runnable that shows a stored InvocationTargetException through the access dialog's showError as
 * a UserException.
 */
package app.ui;

import java.lang.reflect.InvocationTargetException;

class InvocationDisplayTask implements Runnable {

    final InvocationTargetException exception;
    final ManageFolderAccessDialog page;

    InvocationDisplayTask(ManageFolderAccessDialog page, InvocationTargetException exception) {
        this.page = page;
        this.exception = exception;
    }

    @Override
    public void run() {
        // The cause is used rather than the wrapper, since it is what the invoked code threw.
        page.showError(new UserException(exception.getCause()));
    }
}
