/*
 * Callable that asks the owner dialog's model to exclude one path. It returns null, and an
 * InterruptedException or UserException passes out to whoever calls call.
 */
package app.ui;

import java.util.concurrent.Callable;

class ItemActionCallable implements Callable<Object> {

    final Path item;
    final FileSelectionDialog owner;

    ItemActionCallable(FileSelectionDialog owner, Path item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public Object call() throws InterruptedException, UserException {
        owner.getModel().excludeNode(item);
        return null;
    }
}
