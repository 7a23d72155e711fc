/*
 * Help command for the welcome pages' backup entry; executing it opens a fixed manual page through
 * the ImageLookup service.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

class BackupHelpAction implements Command {
	
	final WelcomePages owner;
	BackupHelpAction(WelcomePages wp) {
		super();
		this.owner = wp;
	}


	@Override
	public String getName() {
		return Messages.getString("WelcomeExperience.backup.action");
	}


	@Override
	public void execute() {
		// Display.getCurrent() yields null unless it is called on the SWT UI thread.
		FacadeApplication.getService(ImageLookup.class).launchUrl(Display.getCurrent(),
				"http://manuals.vendor.example/en/manuals/cloud-business/cloud-features#backup", false);
	}
	
}
