/*
 * Adapts the update check task to the UI, acting as its own status handler. Enabled and selected
 * follow the UpdateService delegate once that service is initialized and are true before then;
 * visibility is always true and labels are ignored.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

public class AppUpdater extends UpdateCheckTask implements StatusListener2 {

	private final UpdateService locator = UpdateService.getInstance();

	public AppUpdater(IApplicationInfo info) {
		super(info);
		initialize();
	}

	@Override
	protected StatusListener2 createHandler(IUpdater service) {
		return this;
	}

	@Override
	public boolean isEnabled() {
		if (locator.isInitialized()) {
			return locator.getDelegate().isEnabled();
		}
		return true;
	}

	@Override
	public void setLabel(String name) {
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public boolean isSelected() {
		if (locator.isInitialized()) {
			return locator.getDelegate().isSelected();
		}
		return true;
	}
}
