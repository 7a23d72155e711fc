/*
 * Callable that looks up the node mapped to a tree item in the owner's itemNodes and asks the
 * owner's model to include it. It returns null.
 */
package app.ui;

import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.TreeItem;

class TreeSelectionCallable implements Callable<Object> {

    final TreeItem item;
    final FileSelectionDialog owner;

    TreeSelectionCallable(FileSelectionDialog owner, TreeItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public Object call() throws InterruptedException, UserException {
        owner.getModel().includeNode(owner.itemNodes.get(item));
        return null;
    }
}
