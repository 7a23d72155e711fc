/*
 * Command labelled with a localized share-action text; its execute asks the ImageLookup service to
 * launch a fixed help address on the current display.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

class ShareFoldersHelpAction implements Command {
	
	ShareFoldersHelpAction(WelcomePages model) {
		this.model = model;
	}
	
	public String getName() {
		return Messages.getString("WelcomeExperience.share.action");
	}
	
	public void execute() {
		ImageLookup browserLauncher = FacadeApplication.getService(ImageLookup.class);
		browserLauncher.launchUrl(Display.getCurrent(), "http://manuals.vendor.example/en/manuals/business/features#share-folders", false);
	}

	final WelcomePages model;

}
