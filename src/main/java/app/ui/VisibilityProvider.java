/*
 * Reports visibility from the browser context's sidebarVisible flag as it stands at each call.
 */
package app.ui;

class VisibilityProvider implements VisibilityState {

	final BrowserContext view;

	VisibilityProvider(BrowserContext view) {
		this.view = view;
	}

	public boolean isVisible() {
		return view.sidebarVisible;
	}

}
