/*
 * Turns a default selection on the attached widget, such as a double-click or Enter, into a run of
 * the primary action on the landing pane's overview pane.
 */
package app.ui;

import com.lanladex.presentation.browser.landing.BackupFolderLandingPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class BackupFolderOpenListener extends SelectionAdapter{

	final BackupFolderLandingPane landingPane;

	public BackupFolderOpenListener(BackupFolderLandingPane landingPane) {
		this.landingPane = landingPane;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		BackupFolderLandingPane.getOverviewPane(landingPane).runPrimaryAction();
	}

}
