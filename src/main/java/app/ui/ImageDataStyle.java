/*
 * Caching folder whose openFile ignores both the requested name and the source entry, and returns
 * one empty-named entry holding the stored image encoded as PNG bytes.
 */
package app.ui;

import org.eclipse.swt.graphics.ImageData;

class ImageDataStyle extends CachingFolder {
	final ImageData image;
	final DropPosition outer;

	ImageDataStyle(DropPosition actionFacade, CancellableMonitor progressMonitor, DataSource downloader, ImageData image) {
		super(progressMonitor, downloader);
		this.outer = actionFacade;
		this.image = image;
	}

	@Override
	public BaseEntry openFile(FileName name, Object fromEntry) {
		return new NamedBytesEntry("", DropPosition.toPngBytes(image));
	}
}
