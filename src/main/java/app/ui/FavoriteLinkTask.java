/*
 * Runnable that asks the startup service to create the drive shortcut; an IOException is logged at
 * debug level and does not propagate.
 */
package app.ui;

import java.io.IOException;

class FavoriteLinkTask implements Runnable {
	final StartupService driveLink;
	final DirectAccessService app;

	FavoriteLinkTask(DirectAccessService app, StartupService driveLink) {
		this.app = app;
		this.driveLink = driveLink;
	}

	@Override
	public void run() {
		try {
			this.driveLink.createDriveShortcut();
		} catch (IOException e) {
			DirectAccessService.log.debug("could not add skyvault-drive link to favorites folder", e);
		}
	}
}
