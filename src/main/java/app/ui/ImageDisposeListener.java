/*
 * Ties an image's lifetime to a widget: when the widget this listens to is disposed, the image is
 * disposed too and releases its native resources.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

public class ImageDisposeListener implements DisposeListener {
	final Image image;
	final DetailsView view;
	
	public ImageDisposeListener(DetailsView view, Image image) { this.view = view; this.image = image; }
	
	@Override
	public void widgetDisposed(DisposeEvent e) { image.dispose(); }

}
