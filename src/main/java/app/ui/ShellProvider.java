/*
 * Supplies the AclWriteOp base with the shell of the parent action's context, looked up on every
 * call rather than stored.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class ShellProvider extends AclWriteOp {

    final OpenSyncAction parent;

    ShellProvider(OpenSyncAction parent) {
        super();
        this.parent = parent;
    }

    @Override
    public Shell getShell() {
        return parent.getContext().getShell();
    }
}
