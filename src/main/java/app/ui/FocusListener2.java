/*
 * Keeps the browser model's selection handler active only while the control this listener is
 * attached to holds keyboard focus.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

public class FocusListener2 extends FocusAdapter {
	
	final DetailsView owner;

	public FocusListener2(DetailsView view) {
		this.owner = view;
	}
	
	@Override
	public void focusGained(FocusEvent event) {
		DetailsView.getBrowserModel(owner).getSelectionHandler().setActive(true);
	}
	
	@Override
	public void focusLost(FocusEvent event) {
		DetailsView.getBrowserModel(owner).getSelectionHandler().setActive(false);
	}	
}
