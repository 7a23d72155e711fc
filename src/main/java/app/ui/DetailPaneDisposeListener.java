/*
 * When a detail pane is disposed, removes it from the view manager's detail listeners and then
 * releases its header, detail and preview images.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.DetailPane;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class DetailPaneDisposeListener implements DisposeListener {
	final BrowserContext context;
	final DetailPane pane;

	public DetailPaneDisposeListener(DetailPane pane, BrowserContext context) {
		this.pane = pane;
		this.context = context;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		context.getViewManager().getDetailListeners().unregister(pane);
		// SWT images hold native resources that are not freed along with the widget. Each image is
		// disposed and then cleared to null, so a later pass finds nothing left to dispose.
		if (DetailPane.getHeaderImage(pane) != null) {
			DetailPane.getHeaderImage(pane).dispose();
			DetailPane.setHeaderImage(pane, null);
		}
		if (DetailPane.getDetailImage(pane) != null) {
			DetailPane.getDetailImage(pane).dispose();
			DetailPane.setDetailImage(pane, null);
		}
		if (DetailPane.getPreviewImage(pane) != null) {
			DetailPane.getPreviewImage(pane).dispose();
			DetailPane.setPreviewImage(pane, null);
		}
	}
}
