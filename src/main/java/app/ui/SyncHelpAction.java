/*
 * Help command for the welcome pages' sync entry, labelled from a message key; executing it opens
 * a fixed manual page through the ImageLookup service.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

class SyncHelpAction implements Command {

	final WelcomePages owner;

	SyncHelpAction(WelcomePages wp) {
		super();
		this.owner = wp;
	}		

	@Override
	public String getName() {
		return Messages.getString("WelcomeExperience.sync.action");
	}


	@Override
	public void execute() {
		FacadeApplication.getService(ImageLookup.class).launchUrl(Display.getCurrent(),
				"http://manuals.vendor.example/en/manuals/cloud-business/cloud-features#sync", false);
	}

}
