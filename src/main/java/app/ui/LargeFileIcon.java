package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Loads the icon identified by name as a 48px*48px icon. If not found a default is loaded
 * 
 */

public class LargeFileIcon extends ImageSource {
	private final String name;

	public LargeFileIcon(String name) {
		// Lowercased, so names that differ only in case share one icon and one hash.
		this.name = name.toLowerCase();
		hash ^= this.name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && ((LargeFileIcon) obj).name.equals(name);
	}

	@Override
	protected Image createImage() {
		Image image = FacadeApplication.getService(ImageLookup.class).loadImage(Display.getCurrent(), name, 48);
		// Its scaling step returns the image as given, so a null from the lookup is still caught
		// below.
		image = ImageLoader2.scaleImage(image, 48);
		// A missing icon falls back to the generic page image.
		if (image == null)
			image = ImageLoader2.loadImage("page_white.png");
		return image;
	}
}
