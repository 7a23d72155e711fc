package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Ties an image's lifetime to a widget: when the widget this listener is registered on is
 * disposed, the image reference is disposed too.
 */
public class WidgetDisposeHandler implements DisposeListener {
    
    final ImageRef disposable;
    final DetailsView detailsView;

    public WidgetDisposeHandler(DetailsView _detailsView, ImageRef _disposable) {
        detailsView = _detailsView;
        disposable = _disposable;
    }
    /* 
     * (non-Javadoc)
     * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse
     * .swt.events.DisposeEvent)
     */
    @Override
    public void widgetDisposed(DisposeEvent e) {
        disposable.dispose();
    }
    

}
