/*
 * Builds the six pages of the welcome walkthrough once, in the constructor, and opens them in a
 * WelcomeDialog on request. Pages are keyed 1 to 6; pages 2 to 5 carry a help command, and each
 * page learns the total count and its own position.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class WelcomePages {

	private final Map<Integer, WelcomePage> pages = new HashMap<Integer, WelcomePage>();

	public WelcomePages() {
		pages.put(1, new WelcomePage(Messages.getString("WelcomeExperience.fileaccess.head"), 
												Messages.getString("WelcomeExperience.fileaccess.text"),
												"welcome/welcome_access.png"));
				
		pages.put(2, new WelcomePage(Messages.getString("WelcomeExperience.backup.head"), 
												Messages.getString("WelcomeExperience.backup.text"),
												"welcome/welcome_backup.png", 0, new BackupHelpAction(this)));
				
		pages.put(3, new WelcomePage(Messages.getString("WelcomeExperience.sync.head"), 
												Messages.getString("WelcomeExperience.sync.text"),
												"welcome/welcome_sync.png", 0, new SyncHelpAction(this)));
				
		pages.put(4, new WelcomePage(Messages.getString("WelcomeExperience.share.head"), 
												Messages.getString("WelcomeExperience.share.text"),
												"welcome/welcome_share.png", 64, new ShareFoldersHelpAction(this)));
		
		pages.put(5, new WelcomePage(Messages.getString("WelcomeExperience.secure.head"), 
												Messages.getString("WelcomeExperience.secure.text"),
												"welcome/welcome_security.png", 0, new WelcomeSecureAction(this)));
		
		pages.put(6, new WelcomePage(Messages.getString("WelcomeExperience.end.head"), 
												Messages.getString("WelcomeExperience.end.text"),
												"welcome/welcome_end.png", 64));
		
		// HashMap order does not matter here, since each page gets its own key as its position and
		// the same count of 6.
		for (int i : pages.keySet()) {
			WelcomePage p = pages.get(i);
			p.setPageCount(pages.size());
			p.setCurrentPage(i);
		}
	}
	
	
	
	public void openWelcome(final Shell parent) {
		// Gotta use the nukal because the incoming parent might have been disposed of.
		final WelcomeDialog dialog;
		Shell nukal =  parent.isDisposed() ? null : parent; 
		try {
			// The wait cursor is shown only while the dialog is built, and the finally block
			// resets it even if construction throws.
			if (nukal != null) nukal.setCursor(nukal.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
			dialog = new WelcomeDialog(nukal, "", pages);
		} finally {
			if (nukal != null) parent.setCursor(null);
		}
		// Opening happens after the cursor is reset, so the dialog runs with the normal cursor.
		dialog.open();
	}		
	

}
