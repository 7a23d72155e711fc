package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Runs a retryable notice's action when its icon in the details view's notice panel is clicked,
 * the same as clicking the notice's link.
 */
public class ErrorIconClickListener extends MouseAdapter {

	final DetailsView view;
	final ErrorDetail2 notice;

	public ErrorIconClickListener(DetailsView view, ErrorDetail2 notice) {
		this.view = view;
		this.notice = notice;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (e.button == 1) {
			notice.setHint(null);
		}
	}
}
