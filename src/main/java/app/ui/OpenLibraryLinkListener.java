/*
 * Handles a selection on a link by passing the event's display and a localized link string to the
 * image lookup service.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class OpenLibraryLinkListener extends SelectionAdapter  {

	@Override
	public void widgetSelected(SelectionEvent e) {	
		ImageLookup imageLookup = FacadeApplication.getService(ImageLookup.class);
		// The string comes from the message bundle, not from the clicked link's own text.
		imageLookup.addImage(e.display,
				Messages.getString("DeviceDiscovery.wizard.pageError.libraryNotAvailable.link"));
	}	
	
}
