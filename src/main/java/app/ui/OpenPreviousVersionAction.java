/*
 * Menu entry that sets the time filter to an older version's modification time and opens that
 * stored version.
 */
package app.ui;

import java.util.Locale;

class OpenPreviousVersionAction extends MenuAction {
	
    final long modifiedTime;
    final FileView fileView;
    final ManagedFile version;
    final FileVersionsMenu parent;
    OpenPreviousVersionAction(FileVersionsMenu parent, long modifiedTime, FileView selection,
            ManagedFile version) {
        super();
		this.parent = parent;
        this.modifiedTime = modifiedTime;
        this.fileView = selection;
        this.version = version;
    }

    protected void performAction(FileSelection selection, int style) throws UserException {
        TimeMachineFilter fh = this.getParentContext().getViewManager().getSelectionModel();
        fh.jumpTo(modifiedTime);
        // Opens through the view captured when the menu was built, not through the current
        // selection.
        this.fileView.openWith(version, null, true);
    }
    
    protected void recordUsage() {
    	// Usage is posted only when the current locale's language is English; the flag records
    	// whether a selection source was set.
    	if (Messages.getCurrentLocale().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			RequestDispatcher.post(
					new ActionMessage(Clock2.now(),
							"Open Previous Version", this.getSelectionSource() != null));
    	}
	}
}
