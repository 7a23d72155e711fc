/*
 * Handles search bar selections by their event text. The text "cancel" clears the current search
 * through the browser context's search facade. Any other text goes to the image lookup service,
 * which removes the image under that text for the pane's display.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.headers.search.LocalSearchHeaderPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class SearchBarListener extends SelectionAdapter {

	final LocalSearchHeaderPane searchPane;

	final LocalSearchHeader context;

	public SearchBarListener(LocalSearchHeaderPane searchPane, LocalSearchHeader context) {
		this.searchPane = searchPane;
		this.context = context;
	}

	@Override
	public void widgetSelected(SelectionEvent ec) {
		if("cancel".equals(ec.text)) {
			context.getBrowserContext().getSearchFacade().clearSearch(true);
		} else {
			ImageLookup imageLookup = FacadeApplication.getService(ImageLookup.class);
			imageLookup.removeImage(searchPane.getDisplay(), ec.text);
		}
	}

}
