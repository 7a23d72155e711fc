/*
 * Holds the shell, browser context, current selection and account entry that menu actions read.
 * Its getters work out a typed view of the selection, returning null or falling back to the
 * account when the selection has another type.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class ActionContext {

    private final Shell shell;
    private final BrowserContext presenter;
    /**
     * Set by setSelection and may be any Source or null; both getters below test its runtime type
     * on every call.
     */
    private Source selection;
    private EntryNode account;

    public ActionContext(Shell shell, BrowserContext presenter) {
        this.shell = shell;
        this.presenter = presenter;
    }

    public Shell getShell() {
        return this.shell;
    }

    public BrowserContext getPresenter() {
        return this.presenter;
    }

    public void setSelection(Source selection) {
        this.selection = selection;
    }

    public void setAccount(EntryNode account) {
        this.account = account;
    }

    public BackupInfo getSyncSelection() {
        // Null when the selection is null or is not a BackupInfo, because instanceof is false for
        // null.
        return this.selection instanceof BackupInfo ? (BackupInfo) this.selection : null;
    }

    public RemoteNode getSelectionNode() {
        // Falls back to the account entry when the selection is not an entry itself.
        var entry = this.selection instanceof EntryNode ? (EntryNode) this.selection : this.account;
        return ResourceNode.wrapFolder(entry);
    }
}
