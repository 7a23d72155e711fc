/*
 * Hands a fixed file selection from the error detail window to code expecting a view context; it
 * reports no view mode.
 */
package app.ui;

class LocationHolder implements ViewContext {
	final FileSelection location;
	final ErrorDetail window;

	LocationHolder(ErrorDetail window, FileSelection location) {
		this.window = window;
		this.location = location;
	}

	@Override
	public FileSelection getSelection2() {
		return location;
	}

	@Override
	public HomeSection getViewMode() {
		return null;
	}
}
