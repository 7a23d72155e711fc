/*
 * Disposes the held image when the widget it is registered on is disposed, tying the image's
 * lifetime to that widget.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class LinkImageDisposer implements DisposeListener {
    final ImageRef image;
    final NewsOverlayFacade owner;

    LinkImageDisposer(NewsOverlayFacade nd, ImageRef i) {
        super();
        this.owner = nd;
        this.image = i;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        image.dispose();
    }

}
