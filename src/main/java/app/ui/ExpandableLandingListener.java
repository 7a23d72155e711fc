/*
 * On selection, applies the expansion change to the expandable landing pane and only then
 * refreshes it, so the refresh sees the new expansion state.
 */
package app.ui;

import com.lanladex.presentation.browser.landing.ExpandableLandingPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ExpandableLandingListener extends SelectionAdapter {

	final ExpandableLandingPane landingPane;

	public ExpandableLandingListener(ExpandableLandingPane landingPane) {
		this.landingPane = landingPane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		ExpandableLandingPane.applyExpansion(landingPane);
		landingPane.refresh2();
	}

}
