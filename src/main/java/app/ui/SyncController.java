/*
 * Holds the shell and context fixed at construction, plus a selection of target and backup that
 * setSelection replaces together.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Base class for managing and executing sync actions.
 *
 */
public class SyncController {

    private final Shell shell;
    private final BrowserContext context;

    private BackupInfo backup;
    private EntryNode target;

    public SyncController(Shell shell, BrowserContext context) {
        this.shell = shell;
        this.context = context;
    }

    public Shell getShell() {
        return shell;
    }

    public BrowserContext getPresenter() {
        return context;
    }

    /**
     * Both values are overwritten without checks, so null clears that part of the selection.
     */
    public void setSelection(EntryNode target, BackupInfo backup) {
        this.backup = backup;
        this.target = target;
    }

    /**
     * Both selection getters return null until setSelection has been called.
     */
    public BackupInfo getSyncSelection() {
        return backup;
    }

    public EntryNode getAccount() {
        return target;
    }
}
