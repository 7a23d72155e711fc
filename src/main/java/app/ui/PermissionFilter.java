/*
 * Matches read-only items, but only if an EventBus service existed when the filter was built.
 */
package app.ui;

public class PermissionFilter implements EntryFilter {
	private EventBus permissionService;

	/**
	 * The service is looked up once. If it is absent then, the filter stays disabled for its
	 * lifetime and accepts nothing, even if the service appears later.
	 */
	public PermissionFilter() {
		if (FacadeApplication.getService(EventBus.class) != null)
		{
			this.permissionService = FacadeApplication.getService(EventBus.class);
		}
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean isRecursive() {
		return true;
	}

	public boolean isEnabled() {
		return permissionService != null;
	}

	@Override
	public boolean accepts(SyncItem item, Path path) {
		if (!isEnabled())
		{
			return false;
		}
		return item.isReadOnly();
	}
}
