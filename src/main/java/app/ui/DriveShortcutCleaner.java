/*
 * Removes the owner's drive shortcut on every onChange, ignoring the passed error.
 */
package app.ui;

class DriveShortcutCleaner implements ShutdownListener {

	final StartupManager owner;
	
	DriveShortcutCleaner(StartupManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onChange(LinkedRuntimeException error) {
		owner.removeDriveShortcut();
	}
	
}
