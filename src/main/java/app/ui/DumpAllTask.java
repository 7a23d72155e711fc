/*
 * Runnable that loads one link's target and then exports it into a subfolder named after the
 * link's display name under the chosen path. A ContentException goes to the owning action's
 * reportError with the link's bracketed key.
 */
package app.ui;

import java.io.File;

class DumpAllTask implements Runnable {
    final AbstractLink target;
    final DumpLanladexFolderFacade dumpOptions;
    final DumpAllAction owner;

    DumpAllTask(DumpAllAction action, AbstractLink target, DumpLanladexFolderFacade dumpOptions) {
        this.owner = action;
        this.target = target;
        this.dumpOptions = dumpOptions;
    }

    @Override
    public void run() {
        try {
            // Loading comes first, so a load failure skips the export.
            this.target.resolve().load();
            this.owner.exportTo(this.dumpOptions.getLocalPath() + File.separatorChar + this.target.getDisplayName(true), this.target.getKey());
        } catch (ContentException e) {
            this.owner.reportError(e, this.target.getRawKey().toBracketedString());
        }

    }
}
