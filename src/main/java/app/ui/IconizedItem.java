/*
 * Base for items whose image is resolved from getIconSource and kept in a single cached reference
 * that dispose releases.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public abstract class IconizedItem<L extends RefreshListener2> extends RefreshController<L> {
	private ImageRef cachedIcon;

	public Image getIcon() {
		// replaceRef receives the old reference and the current source on every call, and its
		// result becomes the new cache.
		cachedIcon = ImageRef.replaceRef(cachedIcon, getIconSource());
		return cachedIcon == null ? null : cachedIcon.getImage();
	}

	protected abstract ImageSource getIconSource();

	public void dispose() {
		if (cachedIcon != null) {
			cachedIcon.dispose();
			cachedIcon = null;
		}
	}
}
