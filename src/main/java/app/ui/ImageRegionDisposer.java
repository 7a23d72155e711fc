/*
 * Frees an image and a region together when the widget they were created for is disposed, so these
 * graphics resources do not outlive it.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Region;

final class ImageRegionDisposer implements DisposeListener {
    final Image anchorImage;
    final Region anchorRegion;

    ImageRegionDisposer(Image anchorImage, Region anchorRegion) {
        this.anchorImage = anchorImage;
        this.anchorRegion = anchorRegion;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        anchorImage.dispose();
        anchorRegion.dispose();
    }
}
