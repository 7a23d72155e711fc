package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * A page telling the user that the library is not available.
 */
public class LibraryUnavailablePage 
       extends DiscoveryPane {

	
	/**
	 * Creates the page as child of the given parent.
	 *
	 * @param stack The container carrying the view.
	 * @param model The model of the containing wizard.
	 */
	public LibraryUnavailablePage(Composite stack, PaneModel model) {
		super(stack, model);
		// Lays out the given stack itself, replacing any layout it had.
		layoutPage(stack);
	}
	
	/**
	 * Layouts the contents of this page.
	 * 
	 * @param stack the stack to put the content on.
	 */
	private void layoutPage(Composite stack) {
		GridLayout innerlayout = new GridLayout(1, false);
		innerlayout.marginTop = 14;
		innerlayout.marginBottom = 10;
		innerlayout.marginWidth = 14;
		
		stack.setLayout(innerlayout);
		
		Link unavailableMessage = new Link(stack, SWT.NONE);
		GridData uldata = new GridData(SWT.CENTER, SWT.TOP, true, true);
		// The message width follows the shell's minimum width so that the text wraps inside it.
		uldata.widthHint = stack.getShell().getMinimumSize().x;
		unavailableMessage.setLayoutData(uldata);
		unavailableMessage.setText(Messages.getString("DeviceDiscovery.wizard.pageError.libraryNotAvailable"));
		
		// Clicks on the link in the message are handled by this listener.
		unavailableMessage.addSelectionListener(new OpenLibraryLinkListener());
	}
}
