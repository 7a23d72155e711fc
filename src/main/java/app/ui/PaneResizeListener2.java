/*
 * Re-lays out the columns of a CompanyMembersPane through its static onLayoutColumns each time the
 * watched control is resized.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

public class PaneResizeListener2 extends ControlAdapter {
	final CompanyMembersPane pane;

	public PaneResizeListener2(CompanyMembersPane pane) {
		this.pane = pane;
	}

	@Override
	public void controlResized(ControlEvent e) {
		CompanyMembersPane.onLayoutColumns(pane);
	}
}
