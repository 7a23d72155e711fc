/*
 * Selection listener that calls acceptRelation on its RelationNode target whenever the widget it
 * is attached to is selected.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class FirstActionSelectionListener extends SelectionAdapter {
	@Override
	public void widgetSelected(SelectionEvent e) {
		target.acceptRelation();
	}
	public FirstActionSelectionListener(DetailsView view, RelationNode target) { this.view = view; this.target = target; }
	final DetailsView view;
	final RelationNode target;
}
