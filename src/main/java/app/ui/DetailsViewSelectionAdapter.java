package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards the text of a selected link to the callback as a hint.
 */
public class DetailsViewSelectionAdapter extends SelectionAdapter {
	/**
	 * Not used by widgetSelected.
	 */
	private final DetailsView view;
	private final ErrorDetail2 callback;

	/**
	 * @param view   the viewer.
	 * @param callback the object receiving the selected text
	 */
	public DetailsViewSelectionAdapter(DetailsView view, ErrorDetail2 callback) {
		this.view = view;
		this.callback = callback;
	}

	/**
	 * Passes the text of the selected link on to the callback.
	 */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		// evt.text is passed as it is, even if the event carries none.
		callback.setHint(evt.text);
	}
}
