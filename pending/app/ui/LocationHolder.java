package app.ui;

/**
 * Action parameters built from one fixed target, with no view mode (null).
 */
class LocationHolder implements ActionParams {
	final ActionTarget location;
	final AppWindow window;

	LocationHolder(AppWindow window, ActionTarget location) {
		this.window = window;
		this.location = location;
	}

	@Override
	public ActionTarget getSelection2() {
		return location;
	}

	@Override
	public HomeSection getViewMode() {
		return null;
	}
}
