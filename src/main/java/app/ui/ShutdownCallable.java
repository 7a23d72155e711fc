/*
 * Callable that reloads the owner dialog's model and returns null. InterruptedException and
 * UserException pass out to the caller.
 */
package app.ui;

import java.util.concurrent.Callable;

class ShutdownCallable implements Callable<Object> {

    final FileSelectionDialog owner;

    ShutdownCallable(FileSelectionDialog owner) {
        this.owner = owner;
    }


    @Override
    public Object call() throws InterruptedException, UserException {
        owner.getModel().reload();
        return null;
    }
}
