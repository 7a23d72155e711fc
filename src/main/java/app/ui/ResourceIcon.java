/*
 * Loads a named classpath image through ImageLoader2.loadImage, which returns a placeholder when
 * the resource is missing. The name serves as identity for equals and is mixed into the hash.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

/**
 * Image source that loads an icon from the classpath resources.
 * 
 */

public class ResourceIcon extends ImageSource{
	private String name;

	public ResourceIcon(String name) {
		this.name = name;
		hash ^= name.hashCode();
	}
	
	
	public String getName()
	{
		return name;
	}
	
	@Override
	public boolean equals(Object obj){
		return super.equals(obj) && ((ResourceIcon)obj).name.equals(name);
	}

	@Override
	protected Image createImage() {
		Image image = ImageLoader2.loadImage(name);
		assert image != null;
		return image;
	}
	
	@Override
	public String toString() {
		return "Icon " + name;
	}
}
