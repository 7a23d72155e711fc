package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Loads the icon identified by name as a 16px*16px icon. If not found a default is loaded
 * 
 */


public class SmallFileIcon extends ImageSource {
	private String name;
	public SmallFileIcon(String name) {
		// toLowerCase throws on a null name, so this field is never null here.
		this.name = name.toLowerCase();
		if (this.name == null)
			this.name = "";
		// Folds the lowercased name into the hash, so names that differ only in case give the same
		// hash.
		hash ^= this.name.hashCode();
	}
	@Override
	public boolean equals(Object obj){
		return super.equals(obj) && ((SmallFileIcon)obj).name.equals(name);
	}

	@Override
	protected Image createImage() {
		Image image = FacadeApplication.getService(ImageLookup.class).loadImage(Display.getCurrent(), name, 16);
		// Its scaling step returns the image as given, so the null check below still applies to
		// the lookup result.
		image = ImageLoader2.scaleImage(image, 16);
		// A missing icon falls back to the generic page image.
		if (image == null)
			image = ImageLoader2.loadImage("page_white.png");
		return image;
	}
}
